/*
 * Fetches a text block for one id and shows it in a WebView. newInstance stores the id in the
 * arguments, and onCreateView configures the WebView before starting an AsyncLoadTask. The task
 * downloads JSON, parses it with Gson into StringResponse and, back on the main thread, either
 * loads the formatted HTML or shows emptyView. The reply counts as a failure when it is null,
 * unparsable, has no positive success flag or has empty data. MyWebViewClient keeps the WebView on
 * the loaded page and turns JavaScript on at each page start and finish.
 */
package com.common.app.fragment.hq;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.app.R;
import com.common.app.api.HtmlFormatter;
import com.common.app.common.Logger;
import com.common.app.common.util.StringUtil;
import com.common.app.net.HttpHelper;
import com.common.app.fragment.BaseFragment;
import com.common.app.image.AsyncLoadTask;
import com.common.app.view.cp.CPWebView;
import com.google.gson.Gson;

public class BriefingFrag extends BaseFragment{
	public static final String TAG="BriefingFrag";
	CPWebView webView;
	String cid="";
	View emptyView;
	/**
	 * Putting the id in the arguments Bundle lets it survive fragment re-creation; requestData
	 * reads it back under the same "cid" key.
	 */
	public static BriefingFrag newInstance(String cid) {
		BriefingFrag newFragment = new BriefingFrag();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        newFragment.setArguments(bundle);
        return newFragment;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.frag_briefing,null);
		webView =(CPWebView)view.findViewById(R.id.web_view);
		emptyView=view.findViewById(R.id.emptyView);
		// Settings and the client are applied before the request starts, so they are in place when
		// onPostExecute loads the page.
		initWebView();
		requestData();
		return view;
	}
	
	public void initWebView(){
		WebSettings webSettings=webView.getSettings();
		webView.setDrawingCacheEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		// A wide viewport together with overview mode lays out the page zoomed out to the view
		// width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		     webView.setWebViewClient(new MyWebViewClient());
	}

	
	void requestData(){
		// Without arguments no request is made, and the views stay as the layout inflated them.
		if (getArguments() != null){
			cid=getArguments().getString("cid");
			AsyncLoadTask<Void, Void,StringResponse> task=new AsyncLoadTask<Void, Void,StringResponse>(){
				@Override
				protected StringResponse doInBackground(Void... params) {
					// Runs on the background thread; a null reply skips parsing and the method
					// returns null.
					String str=HttpHelper.get( getActivity(), "http://api.quotes.example/getCollectionInfo.php?cid="+cid);
					if(str!=null){
						try{
							Gson gson=new Gson();
							StringResponse result =gson.fromJson(str, StringResponse.class);
							if(result!=null){
								return result;
							}
						}catch(Exception ex){
							// A malformed reply is only logged, then falls through to the null
							// return.
							ex.printStackTrace();
						}
					}
					return null;
				}
				@Override
				protected void onPostExecute(StringResponse result) {
					super.onPostExecute(result);
					// The task may finish after the fragment has been detached, so no views are
					// touched then.
					if(!isAdded()){
						return;
					}
					// Only a positive success flag counts as success; a null result or a flag of
					// zero or below shows emptyView.
					if(result!=null&&result.getSuccess()>0){
						if(StringUtil.isEmpty(result.getData())){
							emptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        Logger.log(TAG,"str="+result.getData());
						// The page is built from the formatter's output, not from the raw data
						// string.
						String str=HtmlFormatter.format(result.getData(),20,true);
						 Logger.log(TAG,"parse Str="+str);
						// The base URL gives relative links and resources in the HTML a host to
						// resolve against.
						webView.loadDataWithBaseURL("http://www.quotes.example/",str, "text/html", "utf-8",null);

					}else{
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			};
			task.execute();
		}
	}
	/**
	 * Gson fills these fields by name from the reply keys success, error_code, msg and data.
	 */
	class StringResponse{
		 private int success;
		 private String error_code;
		 private String msg;
		 String data;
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
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
	}
	
	 private class MyWebViewClient extends WebViewClient {  
	       // links inside the page are not followed
	       @Override  
	       public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	           // Returning true means the WebView loads nothing for the clicked URL and no other
	           // app is asked to open it.
	           return true;  
	       }  
	      
	       @SuppressLint("SetJavaScriptEnabled")
		@Override  
	       public void onPageFinished(WebView view, String url) {     
	           // Sets the same JavaScript flag as initWebView for every page that finishes.
	           WebSettings webSettings = view.getSettings();      
	           webSettings.setJavaScriptEnabled(true);   
	           super.onPageFinished(view, url);  
	       }  
	  
	       @SuppressLint("SetJavaScriptEnabled")
		@Override  
	       public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	           WebSettings webSettings = view.getSettings();      
	           webSettings.setJavaScriptEnabled(true);   
	           super.onPageStarted(view, url, favicon);  
	       }  
	  
	       @Override  
	       public void onReceivedError(WebView view, int errorCode,  
	               String description, String failingUrl) {  
	           // Only delegates to the default handling.
	           super.onReceivedError(view, errorCode, description, failingUrl);  
	       }  
	   }  
}
