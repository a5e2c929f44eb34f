/*
 * Shows a hospital's profile from the Hospital passed as the "hospital" extra: logo, name, contact
 * details, description, transport notes, three average ratings and the first page of reviews.
 * initView fills the views, starts AsyncImageTask for the logo with the cache directory, and runs
 * UpdateAsyn. The fetch result shows either the review list with a "more" button or an empty
 * panel; "more" opens YspjActivity for the hospital's reviews. drawImageViewDone and measureText
 * split the description between hdescribe and tv_bottom so that the first part fits beside an
 * image of a given size. Those two methods share count, textWidth, textTotalWidth and screenWidth
 * through fields.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.ReviewAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.Review;
import com.renroto.yonhu.bean.ReviewCount;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.AsyncImageTask;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.SetListViewInScrollView;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.yonhu.YspjActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HpProfileActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView btn_back;
    boolean imageMeasured = false;
    private TextView hdescribe;
    int screenWidth = 0;
    TextView tv_bottom;
    Hospital hospital;
    /**
     * Number of description characters placed in hdescribe; the characters from this index onward
     * go to tv_bottom.
     */
    int count = 0;
    /**
     * Width budget, in pixels, for the text beside the image; measureText compares the measured
     * prefix against it.
     */
    float textTotalWidth = 0;
    /**
     * Pixel width of one character cell, used to turn widths into character counts; it is a
     * divisor in both layout methods, so it must be positive when they run.
     */
    float textWidth = 0;
    /**
     * Its measureText gives the pixel width of a description prefix, using this Paint's own
     * default text settings rather than those of hdescribe.
     */
    Paint paint = new Paint();
    private ImageView image;
    private File cache;
    private TextView name;
    private TextView address;
    private TextView phone;
    private ImageView imageView;
    private TextView transport;
    private TextView appointPhone;
    private RatingBar doctorQuality;
    private RatingBar doctorExpertise;
    private RatingBar doctorAttitude;
    private TextView titletext;//标题
    private Button more;
    private ListView sear_reviewSearch;
    private LoadingView pDialog;
    private TextView msg;
    private LinearLayout empty;
    private int pageSize = 10;
    private int pageNum = 1;
    private ReviewAdapter reviewAdapter = null;
    private List<Review> reviews = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hp_profile);
        findViewById();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.more:
                // Opens the review list with an empty doctor id and this hospital's id turned into
                // a string.
                Intent intent = new Intent(HpProfileActivity.this, YspjActivity.class);
                intent.putExtra("doctor_id", "");
                intent.putExtra("hospitalId", hospital.getHospitalId() + "");
                intent.putExtra("title", "医院评价");
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        image = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        phone = (TextView) findViewById(R.id.phone);
        hdescribe = (TextView) findViewById(R.id.hdescribe);
        tv_bottom = (TextView) findViewById(R.id.bottom);
        imageView = (ImageView) findViewById(R.id.introduce_icon);
        transport = (TextView) findViewById(R.id.transport);
        appointPhone = (TextView) findViewById(R.id.appointPhone);
        doctorQuality = (RatingBar) findViewById(R.id.doctorQuality);
        doctorExpertise = (RatingBar) findViewById(R.id.doctorExpertise);
        doctorAttitude = (RatingBar) findViewById(R.id.doctorAttitude);
        sear_reviewSearch = (ListView) findViewById(R.id.sear_reviewSearch);
        sear_reviewSearch.setOnItemClickListener(this);
        more = (Button) findViewById(R.id.more);
        empty = (LinearLayout) findViewById(R.id.empty);
        // msg is bound to the same R.id.name view as name, so showKeyboard focuses the
        // hospital-name text.
        msg = (TextView) findViewById(R.id.name);
    }

    @Override
    protected void initView() {
        titletext.setText("医院简介");
        btn_back.setOnClickListener(this);
        // The "hospital" extra must be present, because the lines below read its fields with no
        // null check.
        hospital = (Hospital) getIntent().getSerializableExtra("hospital");
        cache = null;
        cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        // The hospital's logo path is appended to the site's base address, and the download fills
        // image in the background using the cache directory.
        asyncloadImage(image, "http://www.healthsite.example/" + hospital.getHospitallogurl());
        name.setText(hospital.getName());
        address.setText(hospital.getAddress());
        phone.setText(hospital.getPhone());
        // Concatenating the tab with the parsed HTML yields a plain String, so tags are dropped
        // and no styling is kept.
        hdescribe.setText("\t" + Html.fromHtml(hospital.getHdescribe()));
        transport.setText(hospital.getTransport());
        appointPhone.setText(hospital.getAppointphone());
        // One try covers all three bars. A null or non-numeric average throws, the exception is
        // logged, and that bar and any after it are left unset.
        try {
            doctorQuality.setRating(Float.parseFloat(hospital.getAverageQuality()));
            doctorExpertise.setRating(Float.parseFloat(hospital.getAverageExpertise()));
            doctorAttitude.setRating(Float.parseFloat(hospital.getAverageAttitude()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        reviewAdapter = new ReviewAdapter(HpProfileActivity.this, reviews);
        sear_reviewSearch.setAdapter(reviewAdapter);
        // Starts the review fetch with an empty doctor id, this hospital's id, page 1 and page
        // size 10.
        new UpdateAsyn().execute("", hospital.getHospitalId() + "", pageNum + "", pageSize + "");

        more.setOnClickListener(this);
    }

    /**
     * Gives msg focus, then schedules two tasks on one new Timer, both due 998 ms later. One asks
     * the input method to show the soft keyboard for msg; the other asks it to hide the keyboard
     * from msg's window and then cancels the timer.
     */
    public void showKeyboard() {
        msg.setFocusable(true);
        msg.setFocusableInTouchMode(true);
        msg.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) msg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(msg, 0);
            }
        }, 998);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) msg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(msg.getWindowToken(), 0);
                // Stops the timer after the hide request so its thread can end.
                timer.cancel();
            }
        }, 998);
    }

    private void asyncloadImage(ImageView iv_header, String path) {
        // Each call makes a new AsyncImageTask for the given view, sharing the cache directory.
        AsyncImageTask task = new AsyncImageTask(iv_header, cache);
        task.execute(path);
    }

    /**
     * Fits the start of the description beside an image that is width by height pixels. The line
     * count is height divided by line height, rounded up: height 200 and line height 48 give 4.17,
     * so 5 lines. The row width is the screen width minus the image width and the text view's
     * padding. Dividing that by textWidth gives characters per row, and lines times characters per
     * row is the first guess for count.
     */
    private void drawImageViewDone(int width, int height) {
        int lineHeight = hdescribe.getLineHeight();
        int lineCount = (int) Math.ceil((double) height / lineHeight);
        float rowWidth = screenWidth - width - hdescribe.getPaddingLeft() - hdescribe.getPaddingRight();
        int columnCount = (int) (rowWidth / textWidth);
        count = lineCount * columnCount;
        textTotalWidth = count * textWidth;
        // Raises count while the measured prefix is still narrower than the width budget.
        measureText();
        hdescribe.setText(hospital.getHdescribe().substring(0, count));
        // Shrinks count one character at a time until the laid-out text takes no more than
        // lineCount lines, since wrapping can fit fewer characters per line than the estimate.
        while (hdescribe.getLineCount() > lineCount) {
            count--;
            hdescribe.setText(hospital.getHdescribe().substring(0, count));
        }
        // The top padding equals how far the lines beside the image extend past its height: 5 × 48
        // - 200 = 40.
        tv_bottom.setPadding(0, lineCount * lineHeight - height, 0, 0);
        // The characters from count onward go here, so the two views together show the whole
        // description.
        tv_bottom.setText(hospital.getHdescribe().substring(count));
    }

    /**
     * Measures the current prefix with paint and converts the unused part of textTotalWidth into
     * whole characters of width textWidth. If at least one more character fits, count grows by
     * that many and the method measures again; it stops when the gap is under one character. For
     * example, a budget of 300, a prefix measuring 240 and a textWidth of 20 add 3 characters.
     */
    private void measureText() {
        String string = hospital.getHdescribe().substring(0, count);
        float size = paint.measureText(string);
        int remainCount = (int) ((textTotalWidth - size) / textWidth);
        if (remainCount > 0) {
            count += remainCount;
            measureText();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    /**
     * Fetches reviews. The params are doctor id (empty), hospital id, page number and page size, in that
     * order.
     */
    class UpdateAsyn extends AsyncTask<String, String, ReviewCount> {

        @Override
        protected ReviewCount doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(HpProfileActivity.this);
            return sa.apiReviewSearch(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPreExecute() {
            // The loading view is built on the first run and reused afterwards; its cancel
            // callback cancels this task with interruption allowed.
            if (pDialog == null) {
                pDialog = new LoadingView(HpProfileActivity.this, "正在获取列表，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        UpdateAsyn.this.cancel(true);
                    }
                });
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(ReviewCount result) {
            if (result != null) {
                // Reviews are replaced only when the page has items; the list and the "more"
                // button are then shown and the empty panel hidden.
                if (result.getItem().size() > 0) {
                    reviews.clear();
                    reviews.addAll(result.getItem());
                    reviewAdapter.notifyDataSetChanged();
                    sear_reviewSearch.setVisibility(View.VISIBLE);
                    SetListViewInScrollView.setList(sear_reviewSearch);
                    more.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                }
            }
            // A null result or an empty page shows the empty panel and hides the list and the
            // "more" button; earlier reviews, if any, stay in the adapter but out of sight.
            if (result == null || result.getItem().size() == 0) {
                more.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                sear_reviewSearch.setVisibility(View.GONE);
            }
            // The dialog is dismissed in both cases, and showKeyboard then moves focus to msg.
            pDialog.missDalog();
             showKeyboard();
        }

    }
}
