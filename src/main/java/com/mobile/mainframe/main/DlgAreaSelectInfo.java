/*
 * Lists four areas by name and returns the tapped one to the caller. areaCodes and continentIds
 * are parallel arrays, and a row's position indexes both of them; for example, row 0 returns the
 * name for AREA_CHINA and the asia string. The activity adds itself to InitApplication's list on
 * create and removes itself on destroy.
 */
package com.mobile.mainframe.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mobile.EasyLive.R;
import com.mobile.init.InitApplication;

/**
 * Area picker opened for a result by MfrmAreaSelectController. Result 0 carries the picked area as
 * the extras "country" and "continents"; result 1 means cancelled. Both results carry an Intent.
 */
public class DlgAreaSelectInfo extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * This order sets the order of the rows and must match continentIds index for index.
	 */
	private final int[] areaCodes = {AreaUtils.AREA_CHINA, AreaUtils.AREA_AMARICA,
			AreaUtils.AREA_EUROPE, AreaUtils.AREA_OTHER};
	private final int[] continentIds = {R.string.dlg_area_select_info_asia, R.string.dlg_area_select_info_americas,
			R.string.dlg_area_select_info_europe, R.string.device_share_qrcode_other};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_area_select_info);
		InitApplication.getInstance().addActivity(this);
		// Back and Cancel leave with this result; a pick replaces it.
		setResult(1, new Intent());

		// Row names come from the same lookup as the returned country, so the name shown and the
		// name returned agree.
		String[] names = new String[areaCodes.length];
		for (int i = 0; i < areaCodes.length; i++) {
			names[i] = AreaUtils.getNameCNByAreaCode(this, areaCodes[i]);
		}
		ListView list = (ListView) findViewById(R.id.dlg_area_select_info_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		findViewById(R.id.dlg_area_select_info_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		InitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// position indexes both arrays; the adapter has exactly areaCodes.length rows, so it stays
		// in range.
		data.putExtra("country", AreaUtils.getNameCNByAreaCode(this, areaCodes[position]));
		data.putExtra("continents", getString(continentIds[position]));
		setResult(0, data);
		finish();
	}
}
