/*
 * Shows a transaction statistics screen: one request fetches amounts per transaction type, and
 * parseData folds them into three eight-value series (V coins, V points, points) plus their
 * totals. The nested adapter draws each series as a pie chart on one of three swipeable pages.
 * parseData reads its JSON keys from vTitles, which initData fills in the same order as the
 * mParties labels the charts use. Series reach the adapter through the shared ALL list and totals
 * through the static allV list, both indexed 0 to 2 like the page titles. Three dots below the
 * pager track the selected page.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.ClipViewPager;
import com.zalvotor.account_android_client.ui.activity.base.BaseActivity;
import com.zalvotor.account_android_client.ui.adapter.vpurse.RecyclingPagerAdapter;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.ScalePageTransformer;
import com.zalvotor.account_android_client.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户交易记录
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Slice labels, one per transaction type. Index i must name the same type as vTitles entry i,
     * since setData labels slice i with mParties[i] and the amount parsed for vTitles key i.
     */
    protected static String[] mParties = new String[]{"取现", "扣除",
            "支付", "充值", "充值管理", "退款", "转入", "转出"};
    /**
     * Value typeface, assigned by initChart from an asset on each call before setData applies it.
     * It is static so the static nested adapter can reach it.
     */
    private static Typeface tf;
    private LinearLayout linearLayout;
    private LinearLayout ll_dots_records;
    private TubatuAdapter mPagerAdapter;
    private ClipViewPager mViewPager;
    private String year = "";
    private String month = "";

    /**
     * Absolute Points amounts, one per vTitles key in key order; vPoints and vCoins below hold the
     * VPoints and VCoins amounts the same way.
     */
    private List<Double> points = new ArrayList<Double>();
    private List<Double> vPoints = new ArrayList<Double>();
    private List<Double> vCoins = new ArrayList<Double>();
    // 对应接口记录
    private List<String> vTitles = new ArrayList<String>();
    /**
     * Series handed to the adapter by reference, in page order: vCoins, vPoints, points.
     */
    private List<List<Double>> ALL = new ArrayList<List<Double>>();
    /**
     * Running totals of the absolute amounts. Each += of a double into an int truncates the
     * running sum at every step: adding 2.7 gives 2, then adding 3.6 gives (int)(5.6) = 5.
     */
    private int pointsAll = 0, vPointsAll = 0, vCoinsAll = 0;
    private ImageView iv_back;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private ImageView imageView;
    private TextView tv_title;
    /**
     * Totals in page order (V coins, V points, points). The adapter passes allV.get(position) to
     * initChart alongside the matching series.
     */
    private static List<Integer> allV = new ArrayList<Integer>();
    /**
     * Gray read from resources in initView and used for the chart hole and its ring. It is static
     * for the nested adapter.
     */
    private static int holeColor;


    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recoreds);
    }

    @Override
    public void initView() {
        super.initView();
        iv_back = (ImageView) this.findViewById(R.id.iv_back_left_title_bar);
        tv_title = (TextView) this.findViewById(R.id.tv_content_center_title_bar);
        tv_title.setText("统计");
        mViewPager = (ClipViewPager) findViewById(R.id.viewpager);
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        linearLayout = (LinearLayout) findViewById(R.id.page_container);
        // Keeps up to three pages on each side alive, so with only three pages none of the charts
        // is torn down while swiping.
        mViewPager.setOffscreenPageLimit(3);
        holeColor = getResources().getColor(R.color.gray);
        ll_dots_records = (LinearLayout) findViewById(R.id.ll_dots_records);
        // Builds one 30x30 indicator dot per page, and the count 3 matches the adapter's getCount.
        // Dot 0 starts with the selected drawable because the pager opens on page 0.
        for (int i = 0; i < 3; i++) {
            imageView = new ImageView(RecordActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30, 30);
            layoutParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);
            imageViews.add(imageView);

            if (i == 0) {
                imageViews.get(i).setBackgroundResource(R.drawable.icon_record_point);
            } else {
                imageViews.get(i).setBackgroundResource(R.drawable.icon_record_pointed);
            }
            ll_dots_records.addView(imageViews.get(i));

        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // 选中页的圆点高亮，其余恢复
                for (int i = 0; i < imageViews.size(); i++) {
                    // The selected dot is set on every pass and each other dot is reset, so only
                    // position ends up with the selected drawable; e.g. position 2 leaves dots 0
                    // and 1 unselected.
                    imageViews.get(position).setBackgroundResource(R.drawable.icon_record_point);
                    if (position != i) {
                        imageViews.get(i).setBackgroundResource(R.drawable.icon_record_pointed);
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        vTitles.add("Cashout");
        vTitles.add("Deduct");
        vTitles.add("Pay");
        vTitles.add("Recharge");
        vTitles.add("RechargeByAdministrator");
        vTitles.add("Refund");
        vTitles.add("TransferIn");
        vTitles.add("TransferOut");

        // year and month are still empty here, so the query carries year=&month= with no values.
        getServerByGet(Constants.RECORDS + "year=" + year + "&month=" + month, true, true, "正在加载数据......");

    }


    @Override
    protected void reQuest() {
        // Re-issues the statistics request by running initData again.
        super.reQuest();
        initData();
    }

    @Override
    protected void processFalResult(int httpCode, String result) {
        super.processFalResult(httpCode, result);
    }

    @Override
    protected void processSuccessResult(String res) {
        super.processSuccessResult(res);
        parseData(res, vTitles);
        // ALL stays empty when parsing failed, since parseData adds the series only after its loop
        // completes; no pager is set up then.
        if (ALL.isEmpty()) {
            return;
        }

        // The adapter is created once and keeps a reference to ALL, so later replies only need a
        // change notification.
        if (mPagerAdapter == null) {
            mPagerAdapter = new TubatuAdapter(ALL, this);
            mViewPager.setAdapter(mPagerAdapter);
        } else {
            mPagerAdapter.notifyDataSetChanged();
        }


    }


    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        iv_back.setOnClickListener(this);

        // Touches anywhere on the page container are passed on to the pager, so swipes beside the
        // centered page still turn pages.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return mViewPager.dispatchTouchEvent(arg1);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_left_title_bar:
                onBackPressed();
                break;
        }
    }

    // 解析初次展示数据列表
    private void parseData(String s, List<String> vTitles) {
        try {

            // Expects one object per vTitles key, each holding Points, VPoints and VCoins numbers.
            // Math.abs drops signs, so debits and credits both count as positive slice sizes; e.g.
            // Points -50 under Cashout adds 50 to points and to pointsAll.
            JSONObject jsonObject = new JSONObject(s);
            for (int i = 0; i < vTitles.size(); i++) {
                JSONObject jsonObject2 = JsonUtils.getJsonObj(jsonObject, vTitles.get(i));
                points.add(Math.abs(JsonUtils.getJsonDouble(jsonObject2, "Points")));
                pointsAll += Math.abs(JsonUtils.getJsonDouble(jsonObject2, "Points"));
                vPoints.add(Math.abs(JsonUtils.getJsonDouble(jsonObject2, "VPoints")));
                vPointsAll += Math.abs(JsonUtils.getJsonDouble(jsonObject2, "VPoints"));
                vCoins.add(Math.abs(JsonUtils.getJsonDouble(jsonObject2, "VCoins")));
                vCoinsAll += Math.abs(JsonUtils.getJsonDouble(jsonObject2, "VCoins"));
            }
            // Totals and series are appended in the same order, V coins, V points, then points, so
            // index 0, 1, 2 of allV, ALL and centerTitle refer to the same page.
            allV.add(vCoinsAll);
            allV.add(vPointsAll);
            allV.add(pointsAll);
            ALL.add(vCoins);
            ALL.add(vPoints);
            ALL.add(points);

        } catch (JSONException e) {
            // An exception inside the loop leaves the per-type lists partly filled, while allV and
            // ALL get nothing.
            e.printStackTrace();
        }
    }

    /**
     * Pager adapter that draws one pie chart per page from the series list it is given. It reads
     * each page's total from the static allV, and labels, typeface and hole color from the outer
     * class's static fields.
     */
    public static class TubatuAdapter extends RecyclingPagerAdapter implements OnChartValueSelectedListener {

        private final List<List<Double>> mList;
        private final Context mContext;
        /**
         * Center text per page, indexed like allV and the series list.
         */
        String[] centerTitle = {"V币统计", "V积分统计", "积分统计"};

        public TubatuAdapter(List<List<Double>> mList2, Context context) {
            mList = mList2;
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View view;
            // Reuses a recycled page view when one is given; either way the chart is configured
            // and given new data each time.
            if (null == convertView) {
                view = View.inflate(mContext, R.layout.item_records_vp, null);

            } else {
                view = convertView;
            }
            view.setTag(position);
            PieChart mChart = (PieChart) view.findViewById(R.id.chart1);
            initChart(mChart, allV.get(position), centerTitle[position], mList.get(position));
            return view;
        }

        @Override
        public int getCount() {
            // Fixed at three pages. getView indexes allV, centerTitle and the series list by
            // position, so each must hold at least three entries.
            return 3;
        }


        /**
         * Styles the chart as a donut with the title in the hole, loads the slices through
         * setData, then starts a 1.4 s vertical ease-in-out animation. tf is assigned here before
         * setData uses it.
         */
        private void initChart(PieChart mChart, int i, String centersTitle, List<Double> vAlls) {

            mChart.setUsePercentValues(false);
            mChart.setExtraOffsets(5, 10, 5, 5);

            mChart.setDragDecelerationFrictionCoef(0.95f);

            tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");

            mChart.setCenterTextTypeface(Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Light.ttf"));
            mChart.setCenterText(generateCenterSpannableText(centersTitle));

            mChart.setDrawHoleEnabled(true);
            mChart.setHoleColorTransparent(true);

            mChart.setTransparentCircleColor(holeColor);
            mChart.setTransparentCircleAlpha(255);

            // Radii are percentages of the chart radius: a 40% hole inside a 60% opaque gray ring.
            mChart.setHoleRadius(40f);
            mChart.setHoleColor(holeColor);
            mChart.setTransparentCircleRadius(60f);

            mChart.setDrawCenterText(true);

            mChart.setRotationAngle(0);
            mChart.setRotationEnabled(false);
            mChart.setHighlightPerTapEnabled(true);

            // Slice labels are hidden; the labels with amounts appear in the legend placed to the
            // right.
            mChart.setDrawSliceText(false);

            mChart.setDescription("");

            // count 7 makes setData build eight slices, indices 0 to 7, one per transaction type.
            setData(7, i, mChart, vAlls);

            mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            Legend l = mChart.getLegend();
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(0f);
            l.setYOffset(0f);
        }


        /**
         * Builds count + 1 entries from the first count + 1 values of regertVs, so the list needs
         * at least that many items or get throws IndexOutOfBoundsException. Each Double goes
         * through its string form to a float, e.g. 12.5 becomes 12.5f at x index i. Labels pair
         * the type name with the formatted amount, e.g. index 3 gives mParties[3] followed by the
         * amount in parentheses.
         */
        private void setData(int count, float range, PieChart mChart, List<Double> regertVs) {

            ArrayList<Entry> yVals1 = new ArrayList<Entry>();

            // IMPORTANT: In a PieChart, no values (Entry) should have the same
            // xIndex (even if from different DataSets), since no values can be
            // drawn above each other.
            for (int i = 0; i < count + 1; i++) {
                yVals1.add(new Entry(Float.parseFloat(String.valueOf(regertVs.get(i))), i));
            }

            ArrayList<String> xVals = new ArrayList<String>();

            for (int i = 0; i < count + 1; i++) {
                xVals.add(mParties[i % mParties.length] + "(" + Utils.FormatMenoy(regertVs.get(i)) + ")");
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "");
            dataSet.setSliceSpace(0f);
            dataSet.setValueTextSize(14f);
            dataSet.setSelectionShift(5f);

            // Eight colors, one per slice in index order.
            ArrayList<Integer> colors = new ArrayList<Integer>();

            colors.add(mContext.getResources().getColor(R.color.color1));
            colors.add(mContext.getResources().getColor(R.color.red));
            colors.add(mContext.getResources().getColor(R.color.color3));
            colors.add(mContext.getResources().getColor(R.color.color4));
            colors.add(mContext.getResources().getColor(R.color.color7));
            colors.add(mContext.getResources().getColor(R.color.color2));
            colors.add(mContext.getResources().getColor(R.color.color5));
            colors.add(mContext.getResources().getColor(R.color.color8));


            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);
            data.setValueTextSize(14f);
            data.setValueTextColor(Color.WHITE);
            data.setValueTypeface(tf);
            mChart.setData(data);

            // Turns off the numbers drawn on slices, even though text size, color and typeface
            // were set above.
            mChart.getData().getDataSet().setDrawValues(false);//不显示图中数字
            // undo all highlights
            mChart.highlightValues(null);

            // Redraws with the new data and no selection.
            mChart.invalidate();
            mChart.setOnChartValueSelectedListener(this);
        }

        /**
         * Wraps the page title in three spans over its full length: 1.7 times the text size,
         * normal style and opaque red (ARGB 0xFFFF0000).
         */
        private SpannableString generateCenterSpannableText(String CentersTitle) {

            SpannableString s = new SpannableString(CentersTitle);  //你想在中心展示的文案

            s.setSpan(new RelativeSizeSpan(1.7f), 0, s.length(), 0);
            s.setSpan(new StyleSpan(Typeface.NORMAL), 0, s.length(), 0);
            s.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, s.length(), 0);//你文案1的颜色

            return s;
        }

        /**
         * Selecting or clearing a slice triggers nothing beyond the chart's own highlight.
         */
        @Override
        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        }

        @Override
        public void onNothingSelected() {
        }
    }


}
