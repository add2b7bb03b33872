/*
 * Shows a searchable list of countries. Every change to the search text cancels any running
 * LoadCountryListTask and starts a new one, which fetches matching countries off the UI thread.
 * Its result replaces both the adapter data and the countries field. Tapping a row asks for
 * confirmation, then opens that country's URL with an ACTION_VIEW intent.
 */
package beltenex.flags.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import beltenex.flags.R;
import beltenex.flags.adapter.CountryAdapter;
import beltenex.flags.application.WCApp;
import beltenex.flags.model.Country;
import beltenex.flags.utils.SoundUtils;

public class CountryListActivity extends ParentActivity
{
	/**
	 * Kept so the anonymous listeners and the dialog builder can reach the activity, since inside
	 * them "this" is the listener.
	 */
	private Context context;
	private ListView listView;
	private EditText searchBox;
	private CountryAdapter countryAdapter;
	private ArrayList<Country> countries;

	private LoadCountryListTask loadCountryListTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_list);

		context = this;
		listView = (ListView) findViewById(R.id.country_list);
		countryAdapter = new CountryAdapter(this, R.layout.country_list_item);
		listView.setAdapter(countryAdapter);
		listView.setOnItemClickListener(this.onItemClickListener);

		searchBox = (EditText) findViewById(R.id.country_list_search_box);
		searchBox.addTextChangedListener(textWatcher);

		// The first run uses the empty search text, so the list is filled before the user types.
		filterCountryList();
		
		initAdManager(true);
	}

	public void OnSearchBoxBtnClicked(View v)
	{
		if (v.getId() == R.id.country_list_search_delete)
		{
			// Clearing the text fires afterTextChanged, which reloads the list for the empty
			// query.
			searchBox.setText("");
		}
	}

	private void filterCountryList()
	{
		String input = searchBox.getText().toString();

		if (loadCountryListTask != null)
		{
			// Cancelling the older search keeps its results from arriving after those of a newer
			// query.
			loadCountryListTask.cancel(true);
		}

		loadCountryListTask = new LoadCountryListTask();
		loadCountryListTask.execute(input);
	}

	/*
	 * Load list of country based on a keyword given by the user and update the adapter
	 */
	private class LoadCountryListTask extends AsyncTask<String, Void, ArrayList<Country>>
	{

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected ArrayList<Country> doInBackground(String... params)
		{
			String input = params[0];
			// Runs on a worker thread. onPostExecute, which a cancelled search never gets, puts the
			// result into the shared field that the row click reads on the UI thread.
			return WCApp.getAppDatabase().fetchCountries(input);
		}

		@Override
		protected void onPostExecute(ArrayList<Country> result)
		{
			countries = result;
			// A null result leaves the adapter showing the previous list.
			if (countries != null)
			{
				countryAdapter.setData(countries);
				listView.invalidate();
			}
		}

	}

	private TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			filterCountryList();
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View v, final int position, long id)
		{
			SoundUtils.playGenericSound(context);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// With setCancelable(false), only the two buttons close the dialog.
			builder.setMessage(R.string.cl_about_popup_text).setCancelable(false)
					.setPositiveButton(R.string.global_yes, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							try
							{
								// The position indexes the countries field, the list last
								// delivered to the adapter. Any exception in the lookup or the
								// launch is caught and dropped, so the dialog simply closes.
								Country c = countries.get(position);
								String url = c.getUrl();
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);
							}
							catch (Exception e)
							{
							}
						}
					}).setNegativeButton(R.string.global_no, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		}
	};

}
