/*
 * Shows the result of a calculation over the records in StaticClass.calculatetHashMap as a list,
 * with a header giving the calculation time and a footer that spells out the arithmetic. The
 * footer is derived in three steps: the sum of every record's "time_add", that sum modulo
 * StaticClass.calculaTeTotalPeople, and that remainder plus 10000001. All three use BigInteger on
 * decimal strings, so values of any length add without overflow. If the records or the time are
 * missing, the fragment only passes id 9 to setJumpFragmentId and returns the bare layout.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;
import com.mitatro.onepay.adapter.CalculateResultAdapter;
import com.mitatro.onepay.util.CommonUtil;
import com.mitatro.onepay.util.StaticClass;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.HashMap;

public class FragmentCalculateResult extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private LinearLayout linUiBootom=null;
	private View view = null;

	private CalculateResultAdapter adapter;

	private ListView listView;
	private TextView txtHeadTxt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_calculateresult, container, false);
		
		// All three inputs are shared static state filled elsewhere; if any is absent, the view is
		// returned without binding widgets or the adapter.
		if(StaticClass.calculatetHashMap == null || StaticClass.calculatetHashMap.isEmpty()
				|| CommonUtil.isEmpty(StaticClass.calculatetTime)){
			setJumpFragmentId(9);
			return view;
		}
		
		// findViews must run before the header text is set below, because it is the method that
		// assigns txtHeadTxt.
		findViews();
		initHead();
		
		// The stored time is formatted by CommonUtil.mill2timeYMDHMS and passed as the first
		// argument of the calculateHeadTxt pattern.
		String calculatetTime=CommonUtil.mill2timeYMDHMS(StaticClass.calculatetTime);
		String endTime=MessageFormat.format(getString(R.string.calculateHeadTxt), calculatetTime);
		txtHeadTxt.setText( endTime );
		
		return view;
	}

	/**
	 * Sets the three column titles on the header row included in the layout.
	 */
	private void initHead() {
		LinearLayout headCalculateResult=(LinearLayout)view.findViewById(R.id.headCalculateResult);
		
		TextView txtOne=(TextView) headCalculateResult.findViewById(R.id.txtOne);
		txtOne.setText("微购时间");
		
		TextView txtTwo=(TextView) headCalculateResult.findViewById(R.id.txtTwo);
		txtTwo.setText("转换数据");
		
		TextView txtThree=(TextView) headCalculateResult.findViewById(R.id.txtThree);
		txtThree.setText("会员账号");
	}

	public void findViews() {
		// The footer is inflated without a parent and filled before it is attached to the list.
		linUiBootom=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.ui_calculate_botom, null);
		setBootomData();
	
		listView = (ListView) view.findViewById(R.id.listView);
		// On Android versions before API 19, a footer has to be added before setAdapter, which is
		// the order used here.
		listView.addFooterView(linUiBootom);
		listView.setOnItemClickListener(this);
		
		// The adapter receives the shared list itself, so it shows the same records the sum is
		// computed from.
		adapter = new CalculateResultAdapter(context, StaticClass.calculatetHashMap);
		listView.setAdapter(adapter);
		
		
		txtHeadTxt=(TextView)view.findViewById(R.id.txtHeadTxt);
		
	}

	private void setBootomData() {
		String sum=getSum();
		String one=MessageFormat.format(getString(R.string.calculateHeadTxt1), sum);
		TextView txtOne=(TextView)linUiBootom.findViewById(R.id.txtOne);
		txtOne.setText(one);
		
		// Example: records with time_add 120000 and 95030 give a sum of 215030; with 7 people,
		// 215030 mod 7 = 4.
		String yushu=getDivided(sum, StaticClass.calculaTeTotalPeople);
		String two=MessageFormat.format(getString(R.string.calculateHeadTxt2),
				sum,StaticClass.calculaTeTotalPeople,yushu);
		TextView txtTwo=(TextView)linUiBootom.findViewById(R.id.txtTwo);
		txtTwo.setText(two);
		
		// Continuing the example, 4 + 10000001 = 10000005.
		String add=getAdd(yushu,"10000001");
		String three=MessageFormat.format(getString(R.string.calculateHeadTxt3),yushu,add);
		TextView txtThree=(TextView)linUiBootom.findViewById(R.id.txtThree);
		txtThree.setText(three);
	}

	private String getAdd(String yushu, String string) {
		BigInteger b1=new BigInteger(yushu);
		BigInteger b2=new BigInteger(string);
		BigInteger b=b1.add(b2);
		return b.toString();
	}

	/**
	 * BigInteger.mod requires a positive modulus, so calculaTeTotalPeople must be a positive
	 * integer string; zero or a negative value throws ArithmeticException.
	 */
	private String getDivided(String sum, String calculaTeTotalPeople) {
		BigInteger b1=new BigInteger(sum);
		BigInteger b2=new BigInteger(calculaTeTotalPeople);
		BigInteger b=b1.mod(b2);
		return b.toString();
	}

	/**
	 * Every record needs a numeric "time_add"; a missing key passes null to BigInteger and throws,
	 * and text that is not numeric throws NumberFormatException.
	 */
	private String getSum() {
		BigInteger b=new BigInteger("0");
		for (int i = 0; i < StaticClass.calculatetHashMap.size(); i++) {
			HashMap<String, String> hashMap=StaticClass.calculatetHashMap.get(i);
			b=b.add(new BigInteger(hashMap.get("time_add")));
		}
		return b.toString();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
	}

}
