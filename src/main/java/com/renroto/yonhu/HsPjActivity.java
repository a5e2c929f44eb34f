/*
 * Fragment that shows a hospital's three average ratings and the first page of its reviews, with
 * the review count written into the name view. onCreateView reads the Hospital from the "hospital"
 * argument and inflates the layout. findViewById then binds the views, attaches the adapter and
 * starts UpdateAsyn, after which initView sets the ratings. The destroy flag and the timer field
 * tie background work to the fragment's life: onDestroy clears the flag so pending results are
 * skipped, and cancels any keyboard tasks. The "more" button opens YspjActivity for the hospital's
 * review list.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.ReviewAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.Review;
import com.renroto.yonhu.bean.ReviewCount;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.SetListViewInScrollView;
import com.renroto.yonhu.view.XListView;
import com.renroto.yonhu.yonhu.YspjActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HsPjActivity extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private RatingBar doctorQuality;
    private RatingBar doctorExpertise;
    private RatingBar doctorAttitude;
    private Button more;
    private TextView msg;
    private LinearLayout empty;
    private int pageSize = 10;
    private int pageNum = 1;
    private ReviewAdapter reviewAdapter = null;
    private List<Review> reviews = new ArrayList<Review>();
    private TextView name;
    private ListView sear_reviewSearch;
    Hospital hospital;
    /**
     * True until onDestroy runs. When false, doInBackground skips the request and onPostExecute
     * leaves the views alone.
     */
    private Boolean destroy = true;
    /**
     * Holds the latest keyboard Timer so that a new showKeyboard call or onDestroy can cancel its
     * pending tasks.
     */
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before inflating, because findViewById below uses the hospital id to start the
        // fetch.
        hospital = (Hospital) getArguments().getSerializable("hospital");
        View v = inflater.inflate(R.layout.activity_hs_pj, container, false);
        findViewById(v);
        initView();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy = false;
        if (timer != null) {
            timer.cancel();
        }
    }


    protected void findViewById(View v) {
        sear_reviewSearch = (ListView) v.findViewById(R.id.sear_reviewSearch);
        doctorQuality = (RatingBar) v.findViewById(R.id.doctorQuality);
        doctorExpertise = (RatingBar) v.findViewById(R.id.doctorExpertise);
        doctorAttitude = (RatingBar) v.findViewById(R.id.doctorAttitude);
        name = (TextView) v.findViewById(R.id.name);
        sear_reviewSearch.setOnItemClickListener(this);
        more = (Button) v.findViewById(R.id.more);
        empty = (LinearLayout) v.findViewById(R.id.empty);
        // msg is bound to the same R.id.name view as name, so showKeyboard moves focus to the view
        // that shows the review count.
        msg = (TextView) v.findViewById(R.id.name);

        reviewAdapter = new ReviewAdapter(HsPjActivity.this.getActivity(), reviews);
        sear_reviewSearch.setAdapter(reviewAdapter);
        more.setOnClickListener(this);

        // The fetch starts as soon as the views are bound, with an empty doctor id, this
        // hospital's id, page 1 and page size 10.
        new UpdateAsyn().execute("", hospital.getHospitalId() + "", pageNum + "", pageSize + "");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, and again after each fetch completes.
        showKeyboard();
    }

    public void showKeyboard() {
        msg.setFocusable(true);
        msg.setFocusableInTouchMode(true);
        msg.requestFocus();
        // Cancelling the previous Timer drops any show or hide task still pending, so at most one
        // pair of tasks waits at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Both tasks are due 998 ms from now. One asks the input method to show the keyboard for
        // msg; the other asks it to hide the keyboard from msg's window.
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
            }
        }, 998);
    }

    protected void initView() {
        // A null or non-numeric average throws inside this single try; the exception is logged,
        // and that bar and those after it are left unchanged.
        try {
            doctorQuality.setRating(Float.parseFloat(hospital.getAverageQuality()));
            doctorExpertise.setRating(Float.parseFloat(hospital.getAverageExpertise()));
            doctorAttitude.setRating(Float.parseFloat(hospital.getAverageAttitude()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:
                Intent intent = new Intent(HsPjActivity.this.getActivity(), YspjActivity.class);
                intent.putExtra("doctor_id", "");
                // Opens the review list with an empty doctor id and this hospital's id turned into
                // a string.
                intent.putExtra("hospitalId", hospital.getHospitalId() + "");
                intent.putExtra("title", "医院评价");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void onLoad() {

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
    }

    /**
     * 加载
     */
    @Override
    public void onLoadMore() {
    }

    class UpdateAsyn extends AsyncTask<String, String, ReviewCount> {


        @Override
        protected ReviewCount doInBackground(String... params) {
            ReviewCount reviewCount = null;
            // If the fragment is already destroyed, no request is made and null is returned. A
            // failing request is logged and also yields null, which onPostExecute shows as the
            // empty state.
            if (destroy) {
                try {
                    ServiceApi sa = new ServiceApi(HsPjActivity.this.getActivity());
                    reviewCount = sa.apiReviewSearch(params[0], params[1], params[2], params[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return reviewCount;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(ReviewCount result) {
            // Any exception while updating the views is logged instead of propagating.
            try {
                if (destroy) {

                    // The count starts at "0" and is replaced by result.getCount() only when the
                    // page has reviews.
                    name.setText("0");
                    if (result != null) {
                        if (result.getItem().size() > 0) {
                            reviews.clear();
                            reviews.addAll(result.getItem());
                            reviewAdapter.notifyDataSetChanged();
                            sear_reviewSearch.setVisibility(View.VISIBLE);
                            SetListViewInScrollView.setList(sear_reviewSearch);
                            more.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                            name.setText(result.getCount()+"");
                        }
                    }
                    // A null or empty result hides the list and the "more" button and shows the
                    // empty panel; previously loaded reviews stay in the adapter.
                    if (result == null || result.getItem().size() == 0) {
                        more.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        sear_reviewSearch.setVisibility(View.GONE);
                    }
                    showKeyboard();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
