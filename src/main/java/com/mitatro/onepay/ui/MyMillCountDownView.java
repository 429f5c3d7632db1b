package com.mitatro.onepay.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/***
 * 倒计时显示控件，格式为 分:秒:毫秒
 * */
public class MyMillCountDownView extends TextView {

	private CountDownTimer countTimer = null;

	private InterfaceDownZero interfaceDownZero;

	/**
	 * 结束时间
	 */
	private long endLong = 0;

	/**
	 * 结束时间的原文，最近一次 setTime 所给
	 */
	private String endTime = "";

	public MyMillCountDownView(Context context) {
		super(context);

	}

	public MyMillCountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (countTimer != null) {
			countTimer.cancel();
		}
	}

	/**
	 * 注册
	 * 
	 * @param interfaceDownZero
	 */
	public void setInterfaceDownZero(InterfaceDownZero interfaceDownZero) {
		this.interfaceDownZero = interfaceDownZero;
	}

	/**
	 * 设置时间
	 * 
	 * @param endTime
	 */
	public void setTime(String endTime) {

		// Another end time (a row bound again with other goods) stops the old countdown and
		// clears the text; an empty one leaves it so.
		if (!endTime.equals(this.endTime)) {
			this.endTime = endTime;
			endLong = 0;
			if (countTimer != null) {
				countTimer.cancel();
				countTimer = null;
			}
			setText("");
		}
		// Once a positive remaining time is stored, later calls with the same end time do
		// nothing. A call that found no time left leaves endLong at zero or below, so the next
		// call tries again.
		if (endLong <= 0 && endTime.length() > 0) {
			// endTime is in epoch seconds and may have a fraction; "12.5" becomes 12500 ms.
			// Non-numeric input throws.
			double endMills = Double.parseDouble(endTime);
			endLong = (long) (endMills * 1000);
			endLong -= System.currentTimeMillis();
			if (endLong <= 0) {
				Log.d("DYL", "服务器时间出错了");
				this.setText("已揭晓");
			} else {
				Log.d("DYL", "倒计时开始");
				if (countTimer == null) {
					// The display refreshes every 50 ms.
					countTimer = new CountDownTimer(endLong, 50) {
						@Override
						public void onTick(long millisUntilFinished) {
							String txt = getTimeRelease(millisUntilFinished);
							setText(txt);
						}

						@Override
						public void onFinish() {
							setText("已结束");
							// Any exception from the listener is swallowed, including one caused
							// by no listener being set.
							try {
								interfaceDownZero.notifyZero();
							} catch (Exception e) {
							}
						}
					};
				}
				countTimer.start();

			}
		}
	}

	/**
	 * 时间转化
	 * 
	 * @param time
	 * @return
	 */
	private String getTimeRelease(long time) {
		String txt = "";
		String zero = "0";
		try {
			if (time <= 0) {
				txt = "已结束";
				return txt;
			}
			{// 分
				// Fields are not zero-padded. For example, 125340 ms shows as "2:5:34", and
				// exactly 60000 ms shows as "1:0:0".
				if (time >= 60000)// 不少于一分钟
				{
					long value = time / 60000;
					txt += value + ":";
					time = time % 60000;
				} else {
					txt += zero + ":";
				}
			}
			{// 秒
				if (time >= 1000)// 不少于一秒
				{
					long value = time / 1000;
					txt += value + ":";
					time = time % 1000;
				} else {
					txt += zero + ":";
				}
			}

			{// 毫秒
				if (time >= 100)// 大于百毫秒
				{
					long value = time / 10;
					txt += value;
				} else if (time >= 0 && time < 100) {
					txt += time / 10;
				} else {
					txt += zero;
				}
			}
		} catch (Exception e) {
		}
		return txt;
	}

	public interface InterfaceDownZero {
		public void notifyZero();
	}
}
