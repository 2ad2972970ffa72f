/*
 * Shows one journal measurement as a full-screen line chart: weight, tummy size, temperature,
 * mood, baby length or baby weight, chosen by the int "UNIT" extra. onCreate stores the unit, the
 * resources and the view references, then starts a loader. When JournalEntryListDetailLoader
 * delivers the entries, onLoadFinished labels the y axis from the matching unit preference and
 * computes padded bounds with the max/min helpers, converting them to the preferred unit. It then
 * either shows the no-data layout with the axis labels hidden, or binds the series through
 * ChartBindData and fixes the left axis range. onLoadFinished reads the mChart, unit, res and
 * label fields that onCreate assigns.
 */
package com.cg.android.pregnancytracker.utils.mpchartutils;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.list.JournalEntryListDetailLoader;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

/**
 * Implements the loader callbacks itself, so the journal list is delivered straight into
 * onLoadFinished on this activity.
 */
public class MPChartUtils extends AppCompatActivity implements
		LoaderManager.LoaderCallbacks<List<JournalEntity>> {

	private final static String TAG = MPChartUtils.class.getSimpleName();
	private LineChart mChart;
	private List<JournalEntity> listJournal;

	/**
	 * Codes for the measurement to chart. The "UNIT" extra is matched against them in getYAxisText
	 * and onLoadFinished, and the same code is passed to ChartBindData.bindData to pick the
	 * series. Any other value leaves the label empty and binds no data.
	 */
	private static final int WEIGHT = 0;
	private static final int TUMMY = 1;
	private static final int TEMP = 2;
	private static final int MOOD = 3;
	private static final int BABY_LENGTH = 4;
	private static final int BABY_WEIGHT = 5;

	private LinearLayout noDataLayout;
	private Toolbar graphToolbar;
	private TextView txtXAxis, txtYAxis;
	/**
	 * Measurement code read from the intent in onCreate; expected to be one of the constants
	 * above.
	 */
	private int unit;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CgUtils.showLog(TAG, "oncreate");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_linechart);
		// Loader id 1 is the only loader here. Its result comes back through onCreateLoader and
		// onLoadFinished, which read unit, res and the views assigned below.
		getSupportLoaderManager().initLoader(1, null, this);
		Bundle extras = getIntent().getExtras();
		// The intent must carry an extras bundle; a missing "UNIT" key reads as 0, which is
		// WEIGHT.
		unit = extras.getInt("UNIT");
		res = getResources();

		graphToolbar = (Toolbar) findViewById(R.id.graphToolbar);
		graphToolbar.setNavigationIcon(R.drawable.x_button);
		graphToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		txtYAxis = (TextView) findViewById(R.id.txtYAxis);
		txtYAxis.setTypeface(CgUtils.getDefaultTypeface(this));
		
		txtXAxis = (TextView) findViewById(R.id.txtXAxis);
		txtXAxis.setTypeface(CgUtils.getDefaultTypeface(this));

		mChart = (LineChart) findViewById(R.id.chart1);
		noDataLayout = (LinearLayout) findViewById(R.id.layoutNoData);
		
		TextView text_no_data = (TextView) findViewById(R.id.txtNoData);
		text_no_data.setTypeface(CgUtils.getDefaultBoldTypeface(this));
		CgUtils.logFlurryEvent("Graph -> "+unit);
	}

	protected void onResume() {
		super.onResume();
		CgUtils.showLog(TAG, "onResume");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Upper y bound for weight: the largest entry is truncated to int, padded by 5% and truncated
	 * again. Entries 60.0 and 70.9 give 70, then (int) 73.5 = 73. An empty list, or entries all
	 * below 1, give 0, which onLoadFinished treats as no data.
	 */
	private static int getMaxWeight(List<JournalEntity> emps) {
		int mMax = 0;
		for (int i = 0; i < emps.size(); i++) {
			if (emps.get(i).getZWEIGHT() > mMax)
				mMax = (int) emps.get(i).getZWEIGHT();
		}
		CgUtils.showLog(TAG, "weight max: " + mMax);
		return (int) (mMax * 1.05);
	}

	/**
	 * Lower y bound. It starts at the padded maximum so any positive entry replaces it, skips zero
	 * and negative entries, then takes 95%. For 60 and 70.9 the start is 73, the smallest positive
	 * entry is 60, and (int) 57.0 = 57. With no positive entry the result is 95% of the max bound.
	 */
	private static int getMinWeight(List<JournalEntity> emps) {
		float minWeight = getMaxWeight(emps);
		for (JournalEntity emp : emps) {
			if (emp.getZWEIGHT()>0) {
				if (emp.getZWEIGHT() < minWeight)
					minWeight = emp.getZWEIGHT();
			}
		}
		CgUtils.showLog(TAG, "weight min: " + minWeight);
		return (int) (minWeight * 0.95);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Same rule as getMaxWeight for tummy size: entries 80 and 95.5 give 95, then (int) 99.75 =
	 * 99.
	 */
	private static int getMaxTummy(List<JournalEntity> emps) {
		int mMax = 0;
		for (int i = 0; i < emps.size(); i++) {
			if (emps.get(i).getZTUMMY() > mMax)
				mMax = (int) emps.get(i).getZTUMMY();
		}
		CgUtils.showLog(TAG, "tummy max: " + mMax);
		return (int) (mMax * 1.05);
	}

	/**
	 * Same rule as getMinWeight for tummy size: with 80 and 95.5 it starts at 99 and returns (int)
	 * 76.0 = 76.
	 */
	private static int getMinTummy(List<JournalEntity> emps) {
		float minTummy = getMaxTummy(emps);
		for (JournalEntity emp : emps) {
			if (emp.getZTUMMY()>0) {
				if (emp.getZTUMMY() < minTummy)
					minTummy = emp.getZTUMMY();
			}
		}
		CgUtils.showLog(TAG, "tummy min: " + minTummy);
		return (int) (minTummy * 0.95);
	}

	/**
	 * Same rule as getMaxWeight for temperature: 98.6 truncates to 98 and pads to (int) 102.9 =
	 * 102.
	 */
	private static int getMaxTemperature(List<JournalEntity> emps) {
		int mMax = 0;
		for (int i = 0; i < emps.size(); i++) {
			if (emps.get(i).getTEMPERATURE() > mMax) {
				mMax = (int) emps.get(i).getTEMPERATURE();
			}
		}
		CgUtils.showLog(TAG, "temp max: " + mMax);
		return (int) (mMax * 1.05);
	}

	/**
	 * The smallest entry stays a float here, so a minimum of 97.5 gives (int) 92.625 = 92.
	 */
	private static int getMinTemperature(List<JournalEntity> emps) {
		float minTemperature = getMaxTemperature(emps);
		for (JournalEntity emp : emps) {
			if (emp.getTEMPERATURE()>0) {
				if (emp.getTEMPERATURE() < minTemperature)
					minTemperature = emp.getTEMPERATURE();
			}
		}
		CgUtils.showLog(TAG, "temp min: " + minTemperature);
		return (int) (minTemperature * 0.95);
	}

	/**
	 * Like getMaxWeight for baby length, but with nothing truncated: baby values can be small,
	 * and 3.5 truncated before padding would give a bound of 3, below the largest entry.
	 */
	private static float getMaxBabyLength(List<JournalEntity> emps) {
		float mMax = 0;
		for (int i = 0; i < emps.size(); i++) {
			if (emps.get(i).getBABYLENGTH() > mMax) {
				mMax = emps.get(i).getBABYLENGTH();
			}
		}
		CgUtils.showLog(TAG, "BabyLength max: " + mMax);
		return mMax * 1.05f;
	}

	/**
	 * Starts from the untruncated padded maximum, but the result itself is truncated: lengths 3.5
	 * and 5 give a start of 5.25, a minimum of 3.5, and (int) 3.325 = 3.
	 */
	private static int getMinBabyLength(List<JournalEntity> emps) {
		float minBabyLength = getMaxBabyLength(emps);
		for (JournalEntity emp : emps) {
			if (emp.getBABYLENGTH()>0) {
				if (emp.getBABYLENGTH() < minBabyLength) {
					minBabyLength = emp.getBABYLENGTH();
				}
			}
		}
		CgUtils.showLog(TAG, "BabyLength min: " + minBabyLength);
		return (int) (minBabyLength * 0.95);
	}

	/**
	 * Same rule as getMaxBabyLength, applied to baby weight.
	 */
	private static float getMaxBabyWeight(List<JournalEntity> emps) {
		float mMax = 0;
		for (int i = 0; i < emps.size(); i++) {
			if (emps.get(i).getBABYWEIGHT() > mMax) {
				mMax = emps.get(i).getBABYWEIGHT();
			}
		}
		CgUtils.showLog(TAG, "BabyWeight max: " + mMax);
		return mMax * 1.05f;
	}

	/**
	 * As getMinBabyLength: entries 0.8 and 1.2 start at 1.26 and give (int) 0.76 = 0, so any
	 * smallest entry below about 1.05 puts the lower bound at zero.
	 */
	private static int getMinBabyWeight(List<JournalEntity> emps) {
		float minBabyWeight = getMaxBabyWeight(emps);
		for (JournalEntity emp : emps) {
			if (emp.getBABYWEIGHT()>0) {
				if (emp.getBABYWEIGHT() < minBabyWeight)
					minBabyWeight = emp.getBABYWEIGHT();
			}
		}
		CgUtils.showLog(TAG, "BabyWeight min: " + minBabyWeight);
		return (int) (minBabyWeight * 0.95);
	}

	/**
	 * Moods are read as int, so nothing is lost before padding, but small values gain nothing from
	 * it: 5 gives (int) 5.25 = 5, and only from 20 upward does the bound rise (20 gives 21).
	 */
	private static int getMaxMood(List<JournalEntity> emps) {
		int mMax = 0;
		for (int i = 0; i < emps.size(); i++) {
			if (emps.get(i).getZMOOD() > mMax)
				mMax = emps.get(i).getZMOOD();
		}
		CgUtils.showLog(TAG, "Mood max: " + mMax);
		return (int) (mMax * 1.05);
	}

	/**
	 * Like the other minimum helpers, zero moods are skipped: they are not plotted.
	 */
	private static int getMinMood(List<JournalEntity> emps) {
		int minMood = getMaxMood(emps);
		for (int i = 0; i < emps.size(); i++) {
			if (emps.get(i).getZMOOD() > 0 && emps.get(i).getZMOOD() < minMood) {
				minMood = emps.get(i).getZMOOD();
			}
		}
		CgUtils.showLog(TAG, "Mood min: " + minMood);
		// A smallest mood of 1 gives (int) 0.95 = 0, and 2 gives (int) 1.9 = 1.
		return (int) (minMood * 0.95);
	}

	/**
	 * Ignores id and args and builds a JournalEntryListDetailLoader bound to this activity; its
	 * list is what onLoadFinished receives.
	 */
	@Override
	public Loader<List<JournalEntity>> onCreateLoader(int id, Bundle args) {
		return new JournalEntryListDetailLoader(this);
	}

	/**
	 * Builds the y axis label from the same preference keys that onLoadFinished reads, falling
	 * back to the default unit when a key is unset. For weight, tummy, temperature and baby length
	 * the label names the default unit unless the stored value differs from it at all, in which
	 * case it names the kg, cm, tem_c or cm string. Baby weight names lb or gm only on an exact
	 * match. Mood has no unit, and an unknown code returns an empty string.
	 */
	private String getYAxisText(int unit) {
		String yAxisText = "";
		switch (unit) {
		case WEIGHT:
			SharedPreferences weight_prefs = PreferenceManager.getDefaultSharedPreferences(MPChartUtils.this);
			String weightUnitPref = weight_prefs.getString("weight", res.getString(R.string.default_weight_unit));
			yAxisText = "Weight ( " + getString(R.string.default_weight_unit) + " ) ";
			if (!weightUnitPref.equals(getString(R.string.default_weight_unit)))
				yAxisText = "Weight ( " + getString(R.string.kg) + " ) ";
			break;
		case TUMMY:
			SharedPreferences tummy_prefs = PreferenceManager.getDefaultSharedPreferences(MPChartUtils.this);
			String tummyUnitPref = tummy_prefs.getString("tummysize", res.getString(R.string.default_tummy_unit));
			yAxisText = "Tummy Size ( " + getString(R.string.default_tummy_unit) + " ) ";
			if (!tummyUnitPref.equals(getString(R.string.default_tummy_unit)))
				yAxisText = "Tummy Size ( " + getString(R.string.cm) + " ) ";
			break;
		case TEMP:
			SharedPreferences temperature_prefs = PreferenceManager.getDefaultSharedPreferences(MPChartUtils.this);
			String temperatureUnitPref = temperature_prefs.getString("temperature", res.getString(R.string.default_temp_unit));
			yAxisText = "Temperature ( " + getString(R.string.default_temp_unit) + " ) ";
			if (!temperatureUnitPref.equals(getString(R.string.default_temp_unit)))
				yAxisText = "Temperature ( " + getString(R.string.tem_c) + " ) ";
			break;
		case MOOD:
			yAxisText = "Mood";
			break;
		case BABY_LENGTH:
			SharedPreferences babyLength_prefs = PreferenceManager.getDefaultSharedPreferences(MPChartUtils.this);
			String babyLengthUnitPref = babyLength_prefs.getString("babylength", res.getString(R.string.default_baby_length_unit));
			yAxisText = "Baby Length ( " + getString(R.string.default_baby_length_unit) + " ) ";
			if (!babyLengthUnitPref.equals(getString(R.string.default_baby_length_unit)))
				yAxisText = "Baby Length ( " + getString(R.string.cm) + " ) ";
			break;
		case BABY_WEIGHT:
			SharedPreferences babyWeight_prefs = PreferenceManager.getDefaultSharedPreferences(MPChartUtils.this);
			// The key "babtyweigh" must match the one read in onLoadFinished; any other spelling
			// would always fall back to the default unit.
			String babyWeightUnitPref = babyWeight_prefs.getString("babtyweigh", res.getString(R.string.default_baby_weight_unit));
			yAxisText = "Baby Weight ( " + getString(R.string.default_baby_weight_unit) + " ) ";
			if (babyWeightUnitPref.equals(getString(R.string.lb)))
				yAxisText = "Baby Weight ( " + getString(R.string.lb) + " ) ";
			else if (babyWeightUnitPref.equals(getString(R.string.gm)))
				yAxisText = "Baby Weight ( " + getString(R.string.gm) + " ) ";
			break;
		default:
			break;
		}
		return yAxisText;
	}

	@Override
	public void onLoadFinished(Loader<List<JournalEntity>> loader, List<JournalEntity> listJournal) {
		this.listJournal = listJournal;
		mChart.setDrawGridBackground(false);

		txtYAxis.setText(getYAxisText(unit));
		mChart.setDescription("");
		// touch gesture
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleXEnabled(true);
		// Only horizontal zoom is allowed, so the fixed left axis range set below is not stretched
		// by pinching.
		mChart.setScaleYEnabled(false);

		// x axis configuration
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTypeface(CgUtils.getDefaultTypeface(this));
		xAxis.setAxisLineWidth(getResources().getDimension(R.dimen.line_axis_width));
		xAxis.setDrawGridLines(false);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// Skipping no labels passes every x index to XValueFormatter, which blanks all but one
		// index in 35.
		xAxis.setLabelsToSkip(0);
		xAxis.setValueFormatter(new XValueFormatter());
		
		// left
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTypeface(CgUtils.getDefaultTypeface(this));
		leftAxis.setAxisLineWidth(getResources().getDimension(R.dimen.line_axis_width));
		
		switch (unit) {
		case WEIGHT:
			float weight_max = 0;
			float weight_min = 0;
			SharedPreferences weight_prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String weightUnitPref = weight_prefs.getString("weight", res.getString(R.string.default_weight_unit));

			// The helpers work on stored entries; when the preference is kg, the already padded
			// bounds are converted, so padding happens before conversion.
			if (weightUnitPref.equals(getString(R.string.kg))) {
				weight_max = CgUtils.convertWeight(this, getMaxWeight(listJournal), getString(R.string.default_weight_unit), getString(R.string.kg));
				weight_min = CgUtils.convertWeight(this, getMinWeight(listJournal), getString(R.string.default_weight_unit), getString(R.string.kg));

			} else {
				weight_max = getMaxWeight(listJournal);
				weight_min = getMinWeight(listJournal);
			}

			// A zero upper bound means no usable positive weight, so no data is bound and the axis
			// labels are hidden in favour of the no-data layout.
			if (weight_max == 0) {
				txtXAxis.setVisibility(View.GONE);
				txtYAxis.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
				LineData weight_data = ChartBindData.bindData(MPChartUtils.this, listJournal, WEIGHT);
				mChart.setData(weight_data);
				txtXAxis.setVisibility(View.VISIBLE);
				txtYAxis.setVisibility(View.VISIBLE);

				leftAxis.setAxisMaxValue(weight_max);
				leftAxis.setAxisMinValue(weight_min);
				// Without this the axis could be pulled down to zero, and the computed lower bound
				// would not be used.
				leftAxis.setStartAtZero(false);
			}
			break;

		case TUMMY:
			float mtummy_max = 0;
			float mtummy_min = 0;
			SharedPreferences tummy_prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String tummyUnitPref = tummy_prefs.getString("tummysize", res.getString(R.string.default_tummy_unit));

			// Tummy bounds are passed through convertLength only when the preference is cm;
			// otherwise the stored values are used as they are.
			if (tummyUnitPref.equals(getString(R.string.cm))) {
				mtummy_max = CgUtils.convertLength(this, getMaxTummy(listJournal), getString(R.string.cm), getString(R.string.default_tummy_unit));
				mtummy_min = CgUtils.convertLength(this, getMinTummy(listJournal), getString(R.string.cm), getString(R.string.default_tummy_unit));
			} else {
				mtummy_max = getMaxTummy(listJournal);
				mtummy_min = getMinTummy(listJournal);
			}

			if (mtummy_max == 0) {
				txtXAxis.setVisibility(View.GONE);
				txtYAxis.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
				LineData tummy_data = ChartBindData.bindData(MPChartUtils.this, listJournal, TUMMY);
				mChart.setData(tummy_data);
				txtXAxis.setVisibility(View.VISIBLE);
				txtYAxis.setVisibility(View.VISIBLE);

				leftAxis.setAxisMaxValue(mtummy_max);
				leftAxis.setAxisMinValue(mtummy_min);
				leftAxis.setStartAtZero(false);
			}
			break;

		case TEMP:
			float temp_max = 0;
			float temp_min = 0;
			SharedPreferences temperature_prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String temperatureUnitPref = temperature_prefs.getString("temperature", res.getString(R.string.default_temp_unit));

			// Temperature bounds are passed through convertTemp only when the preference is the
			// tem_c string.
			if (temperatureUnitPref.equals(getString(R.string.tem_c))) {
				temp_max = CgUtils.convertTemp(this, getMaxTemperature(listJournal), getString(R.string.default_temp_unit), getString(R.string.tem_c));
				temp_min = CgUtils.convertTemp(this, getMinTemperature(listJournal), getString(R.string.default_temp_unit), getString(R.string.tem_c));
			} else {
				temp_max = getMaxTemperature(listJournal);
				temp_min = getMinTemperature(listJournal);
			}

			if (temp_max == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				txtXAxis.setVisibility(View.GONE);
				txtYAxis.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.GONE);
				LineData temp_data = ChartBindData.bindData(MPChartUtils.this, listJournal, TEMP);

				mChart.setData(temp_data);
				txtXAxis.setVisibility(View.VISIBLE);
				txtYAxis.setVisibility(View.VISIBLE);

				leftAxis.setAxisMaxValue(temp_max);
				leftAxis.setAxisMinValue(temp_min);
				leftAxis.setStartAtZero(false);
			}
			break;

		case MOOD:
			// Mood has no unit preference, so its bounds are used without conversion.
			float mood_max = getMaxMood(listJournal);
			float mood_min = getMinMood(listJournal);

			if (mood_max == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				txtXAxis.setVisibility(View.GONE);
				txtYAxis.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.GONE);
				LineData mood_data = ChartBindData.bindData(MPChartUtils.this, listJournal, MOOD);
				mChart.setData(mood_data);
				txtXAxis.setVisibility(View.VISIBLE);
				txtYAxis.setVisibility(View.VISIBLE);
				leftAxis.setAxisMaxValue(mood_max);
				leftAxis.setAxisMinValue(mood_min);
				leftAxis.setStartAtZero(false);
			}
			break;

		case BABY_LENGTH:
			float baby_max_length = 0, baby_min_length = 0;

			SharedPreferences baby_length_prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String babyLengthUnitPref = baby_length_prefs.getString("babylength", res.getString(R.string.default_baby_length_unit));

			if (babyLengthUnitPref.equals(getString(R.string.cm))) {
				baby_max_length = CgUtils.convertLength(this, getMaxBabyLength(listJournal), getString(R.string.cm), getString(R.string.default_baby_length_unit));
				baby_min_length = CgUtils.convertLength(this, getMinBabyLength(listJournal), getString(R.string.cm), getString(R.string.default_baby_length_unit));
			} else {
				baby_max_length = getMaxBabyLength(listJournal);
				baby_min_length = getMinBabyLength(listJournal);
			}

			// Because getMaxBabyLength does not truncate, any positive length gives a nonzero
			// bound, for example 0.4 gives 0.42, so small babies still get a chart.
			if (baby_max_length == 0) {
				txtXAxis.setVisibility(View.GONE);
				txtYAxis.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
				LineData baby_length_data = ChartBindData.bindData(MPChartUtils.this, listJournal, BABY_LENGTH);
				mChart.setData(baby_length_data);
				txtXAxis.setVisibility(View.VISIBLE);
				txtYAxis.setVisibility(View.VISIBLE);

				leftAxis.setAxisMaxValue(baby_max_length);
				leftAxis.setAxisMinValue(baby_min_length);
				leftAxis.setStartAtZero(false);
			}
			break;

		case BABY_WEIGHT:
			float baby_max_weight = 0, baby_min_weight = 0;
			SharedPreferences baby_weight_prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String babyWeightUnitPref = baby_weight_prefs.getString("babtyweigh", res.getString(R.string.default_baby_weight_unit));
			// Baby weight has three outcomes: convert to lb, convert to gm, or keep the stored
			// values for any other preference.
			if (babyWeightUnitPref.equals(getString(R.string.lb))) {
				baby_max_weight = CgUtils.convertWeight(this, getMaxBabyWeight(listJournal), getString(R.string.default_baby_weight_unit), getString(R.string.lb));
				baby_min_weight = CgUtils.convertWeight(this, getMinBabyWeight(listJournal), getString(R.string.default_baby_weight_unit), getString(R.string.lb));
			} else if (babyWeightUnitPref.equals(getString(R.string.gm))) {
				baby_max_weight = CgUtils.convertWeight(this, getMaxBabyWeight(listJournal), getString(R.string.default_baby_weight_unit), getString(R.string.gm));
				baby_min_weight = CgUtils.convertWeight(this, getMinBabyWeight(listJournal), getString(R.string.default_baby_weight_unit), getString(R.string.gm));
			} else {
				baby_max_weight = getMaxBabyWeight(listJournal);
				baby_min_weight = getMinBabyWeight(listJournal);
			}

			if (baby_max_weight == 0) {
				txtXAxis.setVisibility(View.GONE);
				txtYAxis.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
				LineData baby_weight_data = ChartBindData.bindData(MPChartUtils.this, listJournal, BABY_WEIGHT);
				mChart.setData(baby_weight_data);
				txtXAxis.setVisibility(View.VISIBLE);
				txtYAxis.setVisibility(View.VISIBLE);

				leftAxis.setAxisMaxValue(baby_max_weight);
				leftAxis.setAxisMinValue(baby_min_weight);
				leftAxis.setStartAtZero(false);
			}
			break;
		default:
			break;
		}

		// The steps from here run for every unit, including the no-data path and unknown codes.
		mChart.getLegend().setEnabled(false);

		mChart.invalidate();
		mChart.setMarkerView(new ChartMarker(this, R.layout.chart_marker));

		// Repeats the per-case setting on the same left axis, so it also holds when no bounds were
		// set.
		mChart.getAxisLeft().setStartAtZero(false);
		leftAxis.setDrawLimitLinesBehindData(true);
		mChart.getAxisRight().setEnabled(false);

		// Plays the chart in from left to right over the duration stored in resources, with a
		// cubic ease-in.
		mChart.animateX(getResources().getInteger(R.integer.extraLongAnimTime), Easing.EasingOption.EaseInCubic);
		mChart.getLegend().setForm(Legend.LegendForm.LINE);
	}

	@Override
	public void onLoaderReset(Loader<List<JournalEntity>> loader) { }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { return false; }
}
