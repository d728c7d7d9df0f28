/*
 * Shows a column chart of gas readings: the factory stores the volume and reading-time lists in
 * the arguments, onCreate reads them back, and onCreateView hands both to a ColumnView.
 */
package com.nortalor.beihaigas.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.view.widget.ColumnView;

import java.util.ArrayList;
import java.util.List;

public class GasRecordFragment extends Fragment {
	
	private List<String> cycleTotalVolume;
	private List<String> readingTime;
	private ColumnView columnView;

	public static final String GAS_ID = "GAS_ID";
	public static final String POJOS = "pojos";
	
	public static GasRecordFragment newInstance(List<String> cycleTotalVolume, List<String> readingTime) {
		Bundle args = new Bundle();
		// The lists are cast to ArrayList for the bundle, so callers must pass ArrayList instances
		// or the cast throws.
		args.putStringArrayList("cycleTotalVolume",(ArrayList<String>)cycleTotalVolume);
		args.putStringArrayList("readingTime", (ArrayList<String>)readingTime);
		GasRecordFragment fragment = new GasRecordFragment();
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If no arguments were set, the exception is swallowed and both lists stay null.
		try{
		cycleTotalVolume = getArguments().getStringArrayList("cycleTotalVolume");
		readingTime = getArguments().getStringArrayList("readingTime");
		}catch(Exception e){}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_gas_recorder, parent, false);
			columnView=(ColumnView)v.findViewById(R.id.columnView);
			// Volumes go first and reading times second, the same order the factory takes them.
			columnView.setLists(cycleTotalVolume, readingTime);
		    return v;
		}

}
