/*
 * Screen with a back button and one entry that opens App_recommend; the tap builds a URL from two
 * string resources and passes it as the "url" extra, then slides the new screen in from the left.
 */
package com.fenrotec.chengdujiazhengfuwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.mobstat.StatActivity;

//更多：应用推荐
public class More extends StatActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		findViewById(R.id.goback).setOnClickListener(this);
		findViewById(R.id.app_recommend).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.app_recommend:
			String regid = getResources().getString(R.string.regid);
			// With a regid of R, the extra is the text of resource u1 followed by
			// ?regid=R&types=android; neither value is encoded, so both must already be valid in a
			// query.
			String u1 = getResources().getString(R.string.u1) + "?regid=" + regid + "&types=" + "android";
			Intent intent = new Intent(this, App_recommend.class);
			intent.putExtra("url", u1);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}
}
