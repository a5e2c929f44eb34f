// Small working replacement for the wheel picker's OnWheelScrollListener.
package hong.specialEffects.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
