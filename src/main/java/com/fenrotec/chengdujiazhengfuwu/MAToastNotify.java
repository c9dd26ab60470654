/*
 * Builds a long-duration toast whose default view is nested inside a new vertical LinearLayout.
 * getView() must be called before setView, or the original text view would be lost.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MAToastNotify {
	/**
	 * 正文：自由设置toast.setView(LinearLayout)中的View<br/>     
	 * 注意：须在toast.setView调用之前，用toast.getView()取出“原始view”，
	 * 再用lay.addView(view)放入新的布局<br/>
	 * 
	 * @param context 当前界面的Context
	 * @param strMsg 文本消息
	 */
	public static void ToastNotify(Context context, String strMsg) {    
        Toast toast = Toast.makeText(context, strMsg, Toast.LENGTH_LONG);  
      //1.在toast中取出原始View对象 
        View textView = toast.getView();  

      //2.在代码中创建一个布局对象
        LinearLayout lay = new LinearLayout(context);
        lay.setOrientation(LinearLayout.VERTICAL);
        //3.把第一步获得的View对象，添加到第二步的布局当中 
        lay.addView(textView);
      
      //4.在把组合好的布局，添加到Toast当中，吐出以哟
        toast.setView(lay);
        // Shows the rebuilt toast once the wrapping layout has been set as its view.
        toast.show(); 
	}
}
