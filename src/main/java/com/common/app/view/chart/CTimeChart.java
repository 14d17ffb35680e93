/*
 * Draws an intraday minute chart, with a price line and an average line in the top area and volume
 * bars in the bottom area, all driven by a list of per-minute records and a FenshiParam. On each
 * draw, handleData pads the records so there is one point per trading minute and replaces fsDatas
 * with the padded list, and onDraw derives stickWidth, the horizontal step per point, from the
 * point count. The frame-init overrides then compute the price range and volume maximum, which the
 * drawing methods read to map records to pixels. fsDatas, stickWidth, maxValue/minValue and
 * buttomMaxValue are shared state between these stages.
 */
package com.common.app.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.common.app.common.util.StringUtil;
import com.common.app.common.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分时图绘制
 */
public class CTimeChart extends CLineView {
    String TAG = "CTimeChart";
    /**
     * Supplies the session string from getDuration, the reference price from getLast and the
     * cutoff time in seconds from getUntil.
     */
    private FenshiParam param;//分时参数
    /**
     * Record times are epoch seconds; handleData swaps this list for a padded copy on every draw.
     */
    List<CMinute> fsDatas = new ArrayList<>();  //数据
    /**
     * Fraction of stickWidth left empty on each side of a volume bar.
     */
    public final float SPACE_RATE = 0.2f;       //间距率

    /**
     * Only read and written through its accessors in this class.
     */
    private int drawNumber = 242;
    private int lineColor;

    private boolean isSetTopMaxMinValue = false;

    /**
     * Set by calcTopRange to a range placed symmetrically around param.getLast().
     */
    private double maxValue;    //最大值
    private double minValue;    //最小值
    /**
     * Set by callVolumRang to the largest record count; drawVolumnSticks scales bar heights by it.
     */
    private long buttomMaxValue = 0;//底部最大值
    private long buttomMinValue = 0;//底部最小值

    /**
     * Set in onDraw; getIntersectionEntity divides by it to map a touch x back to an index.
     */
    private float stickWidth = 0;//蜡烛宽度（没有间隙）
    public int positiveStickFillColor = Color.parseColor("#e36d50");      //柱子填充色(正值)
    public int negativeStickFillColor = Color.parseColor("#3b7f19");      //柱子填充色(负值)

    public CTimeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineColor = Color.parseColor("#5ccccc");
    }

    public CTimeChart(Context context) {
        super(context);
        lineColor = Color.parseColor("#5ccccc");
    }


    /**
     * 获取默认数据
     */
    @Override
    public CMinute getDefaultMinute() {
        CMinute candle = null;
        if (defaultMinute != null) {
            candle = defaultMinute;
        }
        return candle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = handleData();
        // With 242 points there are 241 gaps, so a 482 px wide area gives a step of 2 px; this
        // runs before super.onDraw so the padded list and step are ready for the drawing that
        // follows.
        stickWidth = getKlineWidth() / ((count - 1) * 1.0f);
        super.onDraw(canvas);
    }

    /**
     * Returns the number of chart points, which is the trading minutes plus 2, and rewrites
     * fsDatas with gaps, the session start and the tail up to the cutoff filled in; on empty data
     * it returns 0, and without a duration string, or when the session end comes before its start,
     * it returns 242.
     */
    public int handleData() {
        int allCount = 0;
        try {
            if (fsDatas == null || fsDatas.size() == 0) {
                return 0;
            }
            if (param == null || StringUtil.isEmpty(param.getDuration())) {
                return 242;
            }
            long startTime = fsDatas.get(0).getTime();//起始时间

            int morningStart = 0;
            int morningEnd = 0;
            int afterStart = 0;
            int afterEnd = 0;

            //参数格式：开始-结束|开始-结束，时间为 HH:mm；无休市时为 开始-结束
            if (param != null && !StringUtil.isEmpty(param.getDuration())) {
                String arg = param.getDuration();
                if (arg.contains("|")) {
                    String[] ds = arg.split("\\|");
                    if (ds[0].contains("-")) {
                        String[] temps = ds[0].split("-");
                        morningStart = Integer.parseInt(temps[0].split(":")[0]) * 60 + Integer.parseInt(temps[0].split(":")[1]);
                        morningEnd = Integer.parseInt(temps[1].split(":")[0]) * 60 + Integer.parseInt(temps[1].split(":")[1]);
                    }
                    if (ds[1].contains("-")) {
                        String[] temps = ds[1].split("-");
                        afterStart = Integer.parseInt(temps[0].split(":")[0]) * 60 + Integer.parseInt(temps[0].split(":")[1]);
                        afterEnd = Integer.parseInt(temps[1].split(":")[0]) * 60 + Integer.parseInt(temps[1].split(":")[1]);
                    }
                } else if (arg.contains("-")) {
                    String[] ds = arg.split("-");
                    morningStart = Integer.parseInt(ds[0].split(":")[0]) * 60 + Integer.parseInt(ds[0].split(":")[1]);
                    afterEnd = Integer.parseInt(ds[1].split(":")[0]) * 60 + Integer.parseInt(ds[1].split(":")[1]);
                }
            }

            //计算总共的点数
            if (afterEnd < morningStart) {
                return 242;
            }
            // For the example above: (900 - 570) - (780 - 690) = 240 trading minutes.
            allCount = (afterEnd - morningStart) - (afterStart - morningEnd);

            Date startDate = new Date(startTime * 1000L);
            /**
             * 填充middle
             */
            List<CMinute> resultList = new ArrayList<>();
            int fillNumber = 0;

            // Starts as a copy of the records; filler points are inserted among them.
            resultList.addAll(fsDatas);
            for (int i = 0; i < fsDatas.size(); i++) {
                if (i > 0) {
                    CMinute currCandel = fsDatas.get(i);
                    CMinute lastCandle = fsDatas.get(i - 1);
                    Date currDate = new Date(currCandel.getTime() * 1000L);
                    Date lastDate = new Date(lastCandle.getTime() * 1000L);

                    //当前分钟
                    int currMinutes = currDate.getHours() * 60 + currDate.getMinutes();
                    //上一个记录分钟
                    int lastMinutes = lastDate.getHours() * 60 + lastDate.getMinutes();

                    // Counts the missing minutes between two records: last at 10:05 and current at
                    // 10:08 gives 2, so 10:06 and 10:07 are inserted.
                    int div = (currMinutes - lastMinutes - 1);
                    // Gaps that end inside the break are not filled; a gap from 11:30 to 13:01 is
                    // filled, because the current minute is at or after afterStart.
                    if (div >= 1 && (morningEnd == 0 || currMinutes <= morningEnd || currMinutes >= afterStart)) {
                        for (int j = 0; j < div; j++) {
                            // Fillers copy the previous record but have zero count and money, so
                            // they add no volume.
                            CMinute tempCandel = (CMinute) lastCandle.clone();
                            tempCandel.setTime(lastCandle.getTime() + (j + 1) * 60);
                            tempCandel.setCount(0);
                            tempCandel.setMoney(0);

                            int realMinute = j + 1 + lastMinutes;

                            if (morningEnd > 0) {
                                // Minutes inside the break are skipped; for the 11:30 to 13:01
                                // gap, only 13:00 (780, which is not below afterStart) is added.
                                if (realMinute > morningEnd && realMinute < afterStart) {
                                } else {
                                    // Everything inserted so far sits before record i, so size + i
                                    // - fsDatas.size() is the current position of record i, and
                                    // each filler goes right before it in time order.
                                    resultList.add(resultList.size() + i - fsDatas.size(), tempCandel);
                                    fillNumber++;
                                }
                            } else {
                                resultList.add(resultList.size() + i - fsDatas.size(), tempCandel);
                                fillNumber++;
                            }
                        }
                    }
                }

                /**
                 * 当第一条数据时，判断起始是否晚于交易所规定的起始时间，晚则向前填充
                 */
                if (i == 0) {
                    int lMinute = startDate.getHours() * 60 + startDate.getMinutes();
                    // For a first record at 09:33 this is 2, and the loop below inserts div + 1
                    // points (09:32, 09:31, 09:30), down to the session start; a first record at
                    // 09:31 gives 0 and nothing is added.
                    int div = (lMinute - morningStart - 1);

                    if (div >= 1) {
                        for (int j = 0; j <= div; j++) {
                            CMinute tempCandel = new CMinute();
                            tempCandel.setTime(startTime - (j + 1) * 60);
                            tempCandel.setPrice(param.getLast());
                            // Each earlier minute is inserted at the front, so the list stays in
                            // ascending time; these points use the reference price.
                            resultList.add(0, tempCandel);
                        }
                    }
                }
            }

            /**
             * 当点数少于总点数时，用最后一条数据填充到截止时间
             */
            Date paramDate = new Date(param.getUntil() * 1000L);

            //当前分钟
            int currMinutes = paramDate.getHours() * 60 + paramDate.getMinutes();

            if (currMinutes <= afterEnd) {
                if (resultList.size() < allCount) {
                    CMinute lastCandle = resultList.get(resultList.size() - 1);
                    Date lasteDate = new Date(lastCandle.getTime() * 1000L);
                    //上一个记录分钟
                    int lastMinutes = lasteDate.getHours() * 60 + lasteDate.getMinutes();
                    // Last record at 10:00 with cutoff 10:05 gives 4, and the loop adds div + 1
                    // points, 10:01 to 10:05, each carrying the last price and average.
                    int div = (currMinutes - lastMinutes - 1);
                    Logger.debug(TAG, "paramDate=" + paramDate.toLocaleString());
                    Logger.debug(TAG, "lasteDate=" + lasteDate.toLocaleString());
                    Logger.debug(TAG, "div=" + div);
                    if (div >= 1) {
                        for (int j = 0; j <= div; j++) {
                            CMinute tempCandel = new CMinute();
                            tempCandel.setTime(lastCandle.getTime() + (j + 1) * 60);
                            tempCandel.setPrice(lastCandle.getPrice());
                            tempCandel.setAverage(lastCandle.getAverage());
                            //休市时间段内的点不添加
                            if (morningEnd > 0) {
                                int realMinute = j + 1 + lastMinutes;
                                if (realMinute > morningEnd && realMinute < afterStart) {
                                } else {
                                    resultList.add(resultList.size(), tempCandel);
                                    fillNumber++;
                                }
                            }
                        }
                    }
                }
            }
            // Replaced only when every step succeeds; a parse failure leaves the previous list in
            // place.
            fsDatas = resultList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The extra 2 makes 240 minutes into 242 points, matching getDrawNumberBydutation.
        return allCount + 2;
    }

    /**
     * Works out the point count from the duration string alone, without touching the data; it
     * returns 242 when no duration is set or the result is 0.
     */
    public int getDrawNumberBydutation() {
        int result = 242;
        if (param != null && param.getDuration() != null) {
            String der = param.getDuration();
            // "09:30-11:30|13:00-15:00" splits into "09:30", "11:30|13:00" and "15:00"; only the
            // middle piece holds the break.
            String[] dArgs = der.split("-");
            int pauseInteger = 0;
            try {
                if (dArgs != null && dArgs.length > 0) {
                    //查找休市时间段
                    for (int i = 0; i < dArgs.length; i++) {
                        String item = dArgs[i];
                        if (item.contains("|")) {
                            String[] itemArgs = item.split("\\|");

                            // Inside the piece, the first time is when the break starts and the
                            // second is when trading resumes, hence the swapped names.
                            String start = itemArgs[1];
                            String end = itemArgs[0];

                            // Strips at most one leading zero before parsing, e.g. "09:30" becomes
                            // "9:30".
                            if (end.startsWith("0")) {
                                end = end.substring(1);
                            } else if (end.startsWith("00")) {
                                end = end.substring(2);
                            }

                            if (start.startsWith("0")) {
                                start = start.substring(1);
                            } else if (start.startsWith("00")) {
                                start = start.substring(2);
                            }

                            int eInt = Integer.parseInt(end.split(":")[0]) * 60 + Integer.parseInt(end.split(":")[1]);
                            int sInt = Integer.parseInt(start.split(":")[0]) * 60 + Integer.parseInt(start.split(":")[1]);
                            // Works in minutes of the day: break 780 - 690 = 90.
                            pauseInteger = sInt - eInt;
                        }
                    }
                    // The overall session spans from the first piece to the last piece.
                    String end = dArgs[dArgs.length - 1];
                    String start = dArgs[0];

                    if (end.startsWith("0")) {
                        end = end.substring(1);
                    } else if (end.startsWith("00")) {
                        end = end.substring(2);
                    }

                    if (start.startsWith("0")) {
                        start = start.substring(1);
                    } else if (end.startsWith("00")) {
                        start = start.substring(2);
                    }

                    int eInt = Integer.parseInt(end.split(":")[0]) * 60 + Integer.parseInt(end.split(":")[1]);
                    int sInt = Integer.parseInt(start.split(":")[0]) * 60 + Integer.parseInt(start.split(":")[1]);
                    // Continuing the example: 900 - 570 - 90 = 240, and 240 + 2 =
                    // 242.
                    result = eInt - sInt - pauseInteger;
                    //时间差(分钟)+2 为画图点数
                    int count = result + 2;
                    result = count;
                }
            } catch (Exception e) {
                // On a parse error, result keeps whatever value it had reached.
                e.printStackTrace();
            }
            if (result == 0) {
                result = 242;
            }
        }
        return result;
    }

    @Override
    public void drawTopContent(Canvas canvas) {
        drawLine(canvas);
    }

    /**
     * Draws the price line and the average line, one point per record, joining each point to the
     * one before it.
     */
    public void drawLine(Canvas canvas) {
        if (fsDatas == null || fsDatas.isEmpty()) {
            return;
        }
        Paint paint = new Paint();//画笔
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);

        PointF lastDotPosition = null;   //上一个点
        PointF lastDotPosition2 = null;   //均线点

        Paint paint2 = new Paint();//画笔
        paint2.setColor(Color.parseColor("#ecc336"));//设置画笔颜色
        paint2.setAntiAlias(true);//设置抗锯齿
        paint2.setStrokeWidth(2);

        float currXindex = getKLineStartX();

        for (int i = 0; i < fsDatas.size() && i < fsDatas.size(); i++) {
            float price = (float) fsDatas.get(i).getPrice();
            float longAvg = (float) fsDatas.get(i).getAverage();

            // Maps the price into the top area with the maximum at the top: min 9.8, max 10.2 and
            // price 10.0 give 0.5, the vertical middle.
            float y = (float) ((1 - (price - minValue) / (maxValue - minValue)) * getTopKlineHeight()) + getTopKlineStartY();
            float y1 = (float) ((1 - (longAvg - minValue) / (maxValue - minValue)) * getTopKlineHeight()) + getTopKlineStartY();
            // A flat range would divide by zero, so both lines are centered instead.
            if (maxValue == minValue) {
                y = y1 = getTopKlineStartY() + (getTopKlineEndY() - getTopKlineStartY()) / 2f;
            }
            // An average that maps below the bottom edge is drawn at the middle instead.
            if (y1 > getTopKlineEndY()) {
                y1 = getTopKlineStartY() + (getTopKlineEndY() - getTopKlineStartY()) / 2f;
            }

            // The first point only sets the starting position; segments start from the second
            // point.
            if (i > 0) {
                canvas.drawLine(lastDotPosition.x, lastDotPosition.y, currXindex, y, paint);
                canvas.drawLine(lastDotPosition2.x, lastDotPosition2.y, currXindex, y1, paint2);
            }
            lastDotPosition = new PointF(currXindex, y);
            lastDotPosition2 = new PointF(currXindex, y1);

            currXindex += stickWidth;  //叠加
            // Points beyond the right edge are clamped onto it.
            if (currXindex > getKLineEndX()) {
                currXindex = getKLineEndX();
            }
        }
    }

    //绘制成交量柱
    protected void drawVolumnSticks(Canvas canvas) {
        if (fsDatas == null || fsDatas.size() <= 0) {
            return;
        }
        if (param == null) {
            return;
        }
        Paint paint = new Paint();//画笔
        paint.setColor(positiveStickFillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(stickWidth);

        Paint paintNegative = new Paint();//画笔
        paintNegative.setColor(negativeStickFillColor);
        paintNegative.setStyle(Paint.Style.FILL);
        paintNegative.setStrokeWidth(stickWidth);
        float currX = getKLineStartX();
        for (int i = 0; i < fsDatas.size(); i++) {
            CMinute thisCandle = fsDatas.get(i);
            float highY = 0;
            float lowY = 0;

            // Height is scaled by the count range: a count at half the maximum with a minimum of 0
            // gives a top at half the bottom area's height.
            lowY = getButtomKlineHeight() * (1f - thisCandle.getCount() * 1.0f / (buttomMaxValue - buttomMinValue));

            highY = getButtomKlineStartY() + lowY;//柱子顶部

            // Colour compares each close with the previous record's price; the first record is
            // compared with the reference price.
            double preClose = 0;
            if (i == 0) {
                preClose = param.getLast();
            } else {
                preClose = fsDatas.get(i - 1).getPrice();
            }
            double close = thisCandle.getPrice();

            if (close >= preClose) {
                // With stickWidth 10, the bar runs from x + 2 to x + 8, so 60% of the step is
                // filled.
                canvas.drawRect(currX + stickWidth * SPACE_RATE, highY, currX + stickWidth - stickWidth * SPACE_RATE, getButtomKlineEndY(), paint);
            } else {
                canvas.drawRect(currX + stickWidth * SPACE_RATE, highY, currX + stickWidth - stickWidth * SPACE_RATE, getButtomKlineEndY(), paintNegative);
            }
            currX += stickWidth;
        }
    }

    @Override
    public void drawButtonContent(Canvas canvas) {
        drawVolumnSticks(canvas);
    }

    @Override
    public void initTopFrameData() {
        calcTopRange();
        initTopAxisY();
    }

    protected void initTopAxisY() {
        if (fsDatas == null || fsDatas.isEmpty()) {
            return;
        }
        if (param == null) {
            return;
        }
        CMinute firstCandel = fsDatas.get(0);
        List<TitleValueEntity> yltitles = new ArrayList<>();//上面部分
        // Five labels from bottom to top; because the range is symmetric, the end percentages
        // mirror each other: last 10 with range 9.8 to 10.2 gives -2.0% and 2.0%, passed with 2 to
        // doubleDecimal.
        yltitles.add(switchYTitle(minValue, doubleDecimal((minValue - param.getLast()) * 100 / param.getLast(), 2) + "%", false));
        yltitles.add(switchYTitle((param.getLast() - minValue) / 2 + minValue, true));
        yltitles.add(switchYTitle(param.getLast(), false));
        yltitles.add(switchYTitle((maxValue - param.getLast()) / 2 + param.getLast(), true));
        yltitles.add(switchYTitle(maxValue, doubleDecimal((maxValue - param.getLast()) * 100 / param.getLast(), 2) + "%", false));

        setyTopTitles(yltitles);
    }

    @Override
    public void initButtomFrameData() {
        // callVolumRang, reached through initButtomAxisY, also sets buttomMaxValue for
        // drawVolumnSticks.
        initButtomAxisY();
        initButtomAxisX();
    }

    public void initButtomAxisX() {
        if (param == null) {
            return;
        }
        try {
            String tradDuration = param.getDuration();
            // Each time in the duration becomes one x label; the example string yields "09:30",
            // "11:30|13:00" and "15:00".
            String[] durationArr = tradDuration.split("-");
            Paint buttomXPaint = new Paint();
            buttomXPaint.setColor(Color.BLACK);
            buttomXPaint.setTextSize(latitudeFontSize);
            buttomXPaint.setAntiAlias(true);

            List<TitleValueEntity> buttomXTitles = new ArrayList<>();
            for (int i = 0; i < durationArr.length; i++) {
                String item = durationArr[i];
                buttomXTitles.add(new TitleValueEntity(item, buttomXPaint));
            }
            setxButtomTitles(buttomXTitles);
        } catch (Exception e) {
        }
    }

    public void initButtomAxisY() {
        List<TitleValueEntity> yltitles = callVolumRang();//底部
        setyButtomTitles(yltitles);
    }

    /**
     * Builds three bottom-axis labels (zero, half and maximum) and as a side effect sets
     * buttomMinValue to 0 and buttomMaxValue to the largest count; empty data leaves both
     * untouched.
     */
    public List<TitleValueEntity> callVolumRang() {
        List<TitleValueEntity> yltitles = new ArrayList<>();//下面部分

        if (fsDatas == null || fsDatas.isEmpty()) {
            yltitles.add(new TitleValueEntity("0", getDefaultYTitlePaint()));
            yltitles.add(new TitleValueEntity("0", getDefaultYTitlePaint()));
            yltitles.add(new TitleValueEntity("0", getDefaultYTitlePaint()));
        } else {
            buttomMinValue = 0;
            for (int i = 0; i < fsDatas.size(); i++) {
                CMinute candel = fsDatas.get(i);
                if (i == 0) {
                    buttomMaxValue = candel.getCount();
                } else {
                    if (candel.getCount() > buttomMaxValue) {
                        buttomMaxValue = candel.getCount();
                    }
                }
            }
            if (buttomMaxValue > 0) {
                // Below 100000 the raw counts are shown: a maximum of 5000 gives "0", "2500.0" and
                // "5000".
                if (buttomMaxValue < 100000) {
                    yltitles.add(new TitleValueEntity("0", getDefaultYTitlePaint()));
                    yltitles.add(new TitleValueEntity("" + (buttomMaxValue / 2f), getDefaultYTitlePaint()));
                    yltitles.add(new TitleValueEntity("" + (buttomMaxValue), getDefaultYTitlePaint()));
                } else {
                    // From 100000 up, the values are shown in units of 10000 with a unit label at
                    // the bottom: a maximum of 250000 gives 12.5 and 25 as the half and full
                    // values.
                    yltitles.add(new TitleValueEntity("万手", getDefaultYTitlePaint()));
                    yltitles.add(new TitleValueEntity("" + doubleDecimal(buttomMaxValue / 20000D, 2), getDefaultYTitlePaint()));
                    yltitles.add(new TitleValueEntity("" + doubleDecimal(buttomMaxValue / 10000D, 2), getDefaultYTitlePaint()));

                }
            } else {
                yltitles.add(new TitleValueEntity("0", getDefaultYTitlePaint()));
                yltitles.add(new TitleValueEntity("0", getDefaultYTitlePaint()));
                yltitles.add(new TitleValueEntity("0", getDefaultYTitlePaint()));
            }

        }
        return yltitles;
    }


    @Override
    public void drawTopFrame(Canvas canvas) {
        super.drawTopFrame(canvas);
    }

    @Override
    public void drawButtomFrame(Canvas canvas) {
        super.drawButtomFrame(canvas);
    }

    /**
     * 计算上面部分的坐标范围
     */
    public void calcTopRange() {
        if (fsDatas == null || fsDatas.isEmpty()) {
            return;
        }
        if (param == null) {
            return;
        }
        isSetTopMaxMinValue = false;
        for (int i = 0; i < fsDatas.size(); i++) {
            //第一条数据
            if (isSetTopMaxMinValue == false && i == 0) {
                maxValue = fsDatas.get(i).getPrice();
                minValue = fsDatas.get(i).getPrice();
                if (i == 0) {
                    isSetTopMaxMinValue = true;
                }
            } else {
                if (maxValue < fsDatas.get(i).getPrice()) {
                    maxValue = fsDatas.get(i).getPrice();
                }
                if (minValue > fsDatas.get(i).getPrice()) {
                    minValue = fsDatas.get(i).getPrice();
                }
            }
        }

        //以基准价(last)为中心，按最大偏差上下对称
        double temp = Math.max(Math.abs(maxValue - param.getLast()), Math.abs(param.getLast() - minValue));
        // Last 10.00 with prices from 9.90 to 10.15 gives a deviation of max(0.15, 0.10) = 0.15,
        // so the range becomes 9.85 to 10.15.
        maxValue = param.getLast() + temp;
        minValue = param.getLast() - temp;
    }

    public FenshiParam getParam() {
        return param;
    }

    public void setParam(FenshiParam param) {
        this.param = param;
    }

    public List<CMinute> getFsDatas() {
        return fsDatas;
    }

    /**
     * The list set here is replaced by a padded copy on the next draw.
     */
    public void setFsDatas(List<CMinute> fsDatas) {
        this.fsDatas = fsDatas;
    }

    public int getDrawNumber() {
        return drawNumber;
    }

    public void setDrawNumber(int drawNumber) {
        this.drawNumber = drawNumber;
    }

    /**
     * 获取交汇点的实体类
     */
    public CMinute getIntersectionEntity(float x) {
        if (fsDatas == null || fsDatas.isEmpty()) {
            return null;
        }
        if (x <= 0) {
            return null;
        }
        float currX = getKLineStartX();
        // Start 40, step 2.5 and x 50 give round(4.0) = 4.
        int index = Math.round((x - currX) / stickWidth);
        if (index >= fsDatas.size()) {
            return null;
        }
        // A touch left of the chart start selects the first record.
        if (index <= 0) {
            index = 0;
        }
        return fsDatas.get(index);
    }

    public long getButtomMaxValue() {
        return buttomMaxValue;
    }

    public void setButtomMaxValue(long buttomMaxValue) {
        this.buttomMaxValue = buttomMaxValue;
    }

    public long getButtomMinValue() {
        return buttomMinValue;
    }

    public void setButtomMinValue(long buttomMinValue) {
        this.buttomMinValue = buttomMinValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public float getStickWidth() {
        return stickWidth;
    }

    public void setStickWidth(float stickWidth) {
        this.stickWidth = stickWidth;
    }
}
