/*
 * Shows the money-flow breakdown for one id as a pie chart with eight labels beneath it.
 * newInstance stores the id in the arguments, and onCreateView binds the views before requestData
 * starts an AsyncLoadTask. The task fetches JSON and parses it with Gson into FlowPieResponse.
 * Back on the main thread, a successful reply feeds the chart and then the labels, and a failed
 * reply leaves every view unchanged. valueToStr and doubleDecimalStr are not called within this
 * file.
 */
package com.common.app.fragment.hq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.util.StringUtil;
import com.common.app.entity.hq.FlowPieInfo;
import com.common.app.net.HttpHelper;
import com.common.app.fragment.BaseFragment;
import com.common.app.image.AsyncLoadTask;
import com.common.app.view.chart.PieChart;
import com.google.gson.Gson;

import java.math.BigDecimal;

public class CJFBFrag extends BaseFragment{
	PieChart pieChart;
	//八个底部文本
    private TextView tvSuperIn, tvBigIn, tvMiddleIn, tvSmallIn;
    private TextView tvSuperOut, tvBigOut, tvMiddleOut, tvSmallOut;
	String cid="";
	public static CJFBFrag newInstance(String cid) {
		CJFBFrag newFragment = new CJFBFrag();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        newFragment.setArguments(bundle);
        return newFragment;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.frag_cjfb,null);
		initView(view);
		requestData();
		return view;
	}
	
	public void initView(View parent){
		pieChart=(PieChart)parent.findViewById(R.id.pie_chart);
		tvSuperIn = (TextView) parent.findViewById(R.id.tv_super_in);
        tvBigIn = (TextView) parent.findViewById(R.id.tv_big_in);
        tvMiddleIn = (TextView) parent.findViewById(R.id.tv_middle_in);
        tvSmallIn = (TextView) parent.findViewById(R.id.tv_small_in);

        tvSuperOut = (TextView) parent.findViewById(R.id.tv_super_out);
        tvBigOut = (TextView) parent.findViewById(R.id.tv_big_out);
        tvMiddleOut = (TextView) parent.findViewById(R.id.tv_middle_out);
        tvSmallOut = (TextView) parent.findViewById(R.id.tv_small_out);
	}
	
	/**
	 * A null info leaves the labels untouched. Each number is turned into a String by appending ""
	 * and then passed to StringUtil.formatFlow; the labels name super-large, large, medium and
	 * small order inflow and outflow.
	 */
	public void resetButtomFrame(FlowPieInfo flowPie){
		if(flowPie!=null){
			tvSuperIn.setText("超大单流入:"+StringUtil.formatFlow(flowPie.getFlow_in_super()+""));
	        tvBigIn.setText("大单流入:"+StringUtil.formatFlow(flowPie.getFlow_in_big()+""));
	        tvMiddleIn.setText("中单流入:"+StringUtil.formatFlow(flowPie.getFlow_in_middle()+""));
	        tvSmallIn.setText("小单流入:"+StringUtil.formatFlow(flowPie.getFlow_in_small()+""));

	        tvSmallOut.setText("小单流出:"+StringUtil.formatFlow(flowPie.getFlow_out_small()+""));
	        tvMiddleOut.setText("中单流出:"+StringUtil.formatFlow(flowPie.getFlow_out_middle()+""));
	        tvBigOut.setText("大单流出:"+StringUtil.formatFlow(flowPie.getFlow_out_big()+""));
	        tvSuperOut.setText("超大单流出:"+StringUtil.formatFlow(flowPie.getFlow_out_super()+""));
		}
	}


	/**
	 * Values strictly between -100000 and 100000 print as String.valueOf gives them (99999.0
	 * becomes "99999.0"). Any other value is divided by 10000, rounded to two places and given the
	 * 万 suffix (123456.0 becomes 12.3456, then "12.35万"; exactly 100000 becomes "10.00万").
	 */
	public String valueToStr(double value) {
        if (value < 100000 && value > -100000) {
            return String.valueOf(value);
        } else {
            return doubleDecimalStr(value / 10000, 2) + "万";
        }
    }

    public String doubleDecimalStr(double d, int scale) {
        String str = "0";
        try {
            // BigDecimal.valueOf goes through Double.toString, so 12.345 rounds HALF_UP to 12.35.
            // toPlainString avoids exponent notation. A NaN or infinite input throws here, and the
            // method returns "0".
            BigDecimal b = BigDecimal.valueOf(d).setScale(scale, BigDecimal.ROUND_HALF_UP);
            str = b.toPlainString();
        } catch (Exception e) {
        }
        return str;
    }

	
	void requestData(){
		if (getArguments() != null){
			cid=getArguments().getString("cid");
			AsyncLoadTask<Void, Void,FlowPieResponse> task=new AsyncLoadTask<Void, Void,FlowPieResponse>(){
				@Override
				protected FlowPieResponse doInBackground(Void... params) {
					// A null reply skips parsing and the method returns null.
					String str=HttpHelper.get( getActivity(), "http://api.quotes.example/getFlowPie.php?cid="+cid);
					if(str!=null){
						try{
							Gson gson=new Gson();
							// Parse exceptions are swallowed silently and lead to the null return.
							FlowPieResponse result =gson.fromJson(str, FlowPieResponse.class);
							if(result!=null){
								return result;
							}
						}catch(Exception ex){
						}
					}
					return null;
				}
				@Override
				protected void onPostExecute(FlowPieResponse result) {
					super.onPostExecute(result);
					// Returns early when the task finishes after the fragment was detached, so
					// detached views are not updated.
					if(!isAdded()){
						return;
					}
					// Needs a positive success flag and non-null data; otherwise the chart and the
					// labels keep their initial state.
					if(result!=null&&result.getSuccess()>0&&result.getData()!=null){
							FlowPieInfo info=result.getData();
							pieChart.setData(info);
							pieChart.setMargin(20);
							pieChart.setShowText("净值 : "+StringUtil.formatNetFlow(info.getNetInFlow()+""));
							// Called after all setters so that one redraw picks up the new data,
							// margin and caption.
							pieChart.invalidate();
							resetButtomFrame(info);
						}
					}
			};
			task.execute();
		}
	}
	
	/**
	 * Gson maps the nested data object to FlowPieInfo, and success, error_code and msg by name.
	 */
	class FlowPieResponse{
		 private int success;
		 private String error_code;
		 private String msg;
		 FlowPieInfo data;
		public int getSuccess() {
			return success;
		}
		public void setSuccess(int success) {
			this.success = success;
		}
		public String getError_code() {
			return error_code;
		}
		public void setError_code(String error_code) {
			this.error_code = error_code;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public FlowPieInfo getData() {
			return data;
		}
		public void setData(FlowPieInfo data) {
			this.data = data;
		}
		
	}
}
