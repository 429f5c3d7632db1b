/*
 * Splash screen that shows the app version, runs an update check through Umeng and then moves on
 * to MainActivity. Handler message 2 reveals a skip button after 4 s. Message 1 is queued either
 * by that button or by the update callbacks, and it opens MainActivity and finishes.
 */
package com.mitatro.onepay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatro.onepay.util.CommonUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/*****
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

	private Context context;
	
	private TextView txtVersion,txtDirectIn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = WelcomeActivity.this;
		setUMent();
		findViews();
		
		handler.sendEmptyMessageDelayed(2, 4000);
	}

	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Several message 1s can arrive, for example a tap at 5 s and an update result that
			// posts at +2000 ms. The first one opens MainActivity and finishes, and the later ones
			// see isFinishing() and do nothing.
			if(msg.what==1&&!isFinishing()){// 已离开或已进入主界面时不再打开
				startActivity(new Intent(context, MainActivity.class));
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}else if(msg.what==2){
				txtDirectIn.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void findViews() {
		txtVersion=(TextView)findViewById(R.id.txtVersion);
		txtVersion.setText("版本号:"+CommonUtil.getVersionName(context));
		txtDirectIn=(TextView)findViewById(R.id.txtDirectIn);
		txtDirectIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handler.sendEmptyMessageDelayed(1, 50);
			}
		});
	}

	
	/*****
	 * 检查更新版本
	 */
	private void setUMent() {
		UmengUpdateAgent.setUpdateAutoPopup(true);// 是否自动提示更新
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);// false 表示wifi和数据网络都可以下载
		
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				Log.d("DYL", updateStatus+"状态码");
				// Any other status moves on after 2 s. For status 0 the splash waits for the
				// user's choice in the dialog.
				if(updateStatus ==0){// 0 表示有更新，等待对话框操作
					UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
						@Override
						public void onClick(int status) {
							Log.d("DYL", "对话框"+status);
							// Going by the toasts, 5 leaves the splash in place and only 6 and 7
							// queue the move on. While an update runs, the skip button is the only
							// way forward.
							switch (status) {
							case 5:
								Toast.makeText(context, "更新操作执行中", Toast.LENGTH_SHORT).show();
								break;
							case 6:
								Toast.makeText(context, "更新已推迟", Toast.LENGTH_SHORT).show();
								handler.sendEmptyMessageDelayed(1,2000);
								break;
							case 7:
								Toast.makeText(context, "该版本被忽略", Toast.LENGTH_SHORT).show();
								handler.sendEmptyMessageDelayed(1,2000);
								break;
							}
						}
					});
				}else{
					handler.sendEmptyMessageDelayed(1,2000);
				}
			}
		});
		// The listener and settings are registered before update(this) so they are in place when
		// the result comes back.
		UmengUpdateAgent.update(this);
		MobclickAgent.updateOnlineConfig(context);
		AnalyticsConfig.enableEncrypt(true);
	}
}
