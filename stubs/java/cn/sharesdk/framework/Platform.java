// Stand-in for ShareSDK's Platform: a share target by name.
package cn.sharesdk.framework;

public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return new PlatformDb();
	}

	public static class ShareParams {
		public void setUrl(String url) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setText(String text) {
		}
	}
}
