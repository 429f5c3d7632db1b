/*
 * Shows the service terms by rendering the server_arrgument string resource as HTML in a single
 * text view. The click handler only reads the view id and takes no action.
 */
package com.mitatro.onepay.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitatro.onepay.BaseFragment;
import com.mitatro.onepay.R;

public class FragmentServerArgument extends BaseFragment implements View.OnClickListener
{
	private View view = null;
	private Context context;
	private TextView txtView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_serverargument, container, false);
		findViews();
		return view;
	}
	
	public void findViews()
	{
		txtView = (TextView) view.findViewById(R.id.txtView);
		// Html.fromHtml turns the markup in the resource into styled text before it is shown.
		txtView.setText(Html.fromHtml(getString(R.string.server_arrgument)));
	}
	
	@Override
	public void onClick(View v)
	{
		v.getId();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		context = activity;
		super.onAttach(activity);
	}
	
}
