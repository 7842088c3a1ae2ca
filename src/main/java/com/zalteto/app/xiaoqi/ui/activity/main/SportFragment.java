/*
 * Shows the user's sport mileage and a hint text. When the view is created, the views are bound
 * and a rank cached on disk is loaded. Each resume fetches a fresh rank from the network, which is
 * shown and written back under the same cache key. Both paths go through setRank, which stores the
 * rank and redraws with updateView. A tap on the navigate view opens GlassNavigateActivity.
 */
package com.zalteto.app.xiaoqi.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.user.Rank;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.ui.activity.ParentFragment;
import com.zalteto.app.xiaoqi.ui.activity.glass.GlassNavigateActivity;
import com.zalteto.app.xiaoqi.ui.widget.AlignBottomUnitTextView;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;

import java.text.DecimalFormat;

import rx.functions.Action1;

public class SportFragment extends ParentFragment {

	@InjectView(R.id.toolbar)
	protected Toolbar toolbar;

	@InjectView(R.id.txt_mileage)
	protected AlignBottomUnitTextView txtMileage;

	@InjectView(R.id.txt_hint)
	protected TextView txtHint;

	private Rank rank;

	public static SportFragment newInstance() {
		return new SportFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sport, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding comes before loadCachedRank because a cache hit calls updateView, which writes
		// to txtHint and txtMileage.
		ButterKnife.inject(this, view);
		loadCachedRank();
		// Queues one more updateView on the UI thread, so the views are filled with the
		// placeholder even when no cached rank arrives.
		txtMileage.post(new Runnable() {
			@Override
			public void run() {
				updateView();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		fetchRank();
	}

	@OnClick(R.id.txt_navigate)
	protected void doNavigate() {
		startActivity(new Intent(getContext(), GlassNavigateActivity.class));
	}

	// load cached rank from disk.
	void loadCachedRank() {
		RxDiskCache.get(getUserDataCacheKey(), Rank.class).subscribe(new Action1<Rank>() {
			@Override
			public void call(Rank rank) {
				setRank(rank);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	// fetch rank from network.
	void fetchRank() {
		ReUserServiceModel.getInstance().getRank().subscribe(new Action1<Rank>() {
			@Override
			public void call(Rank rank) {
				saveRank(rank);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	// show rank and save it to disk.
	void saveRank(Rank rank) {
		setRank(rank);
		// Subscribing starts the disk write, and its result is not used.
		RxDiskCache.put(getUserDataCacheKey(), rank).subscribe();
	}

	// keep rank and refresh the view.
	void setRank(Rank rank) {
		this.rank = rank;
		updateView();
	}

	void updateView() {
		if (toolbar != null) {
			TextView txtTitle = (TextView) toolbar.findViewById(R.id.txt_title);
			txtTitle.setText(R.string.sport);
		}
		// A missing rank, empty mileage or a mileage of zero shows the encouragement text and a
		// dash placeholder instead of a number.
		if (rank == null || TextUtils.isEmpty(rank.getMileage()) || Float.parseFloat(rank.getMileage()) == 0.0f) {
			txtHint.setText(R.string.txt_sport_encourage);
			txtMileage.setText("-- . --");
		}
		else {
			// The overstep value gets a percent sign appended and is passed into the
			// txt_sport_encourage_1 string.
			txtHint.setText(getString(R.string.txt_sport_encourage_1, rank.getOverstep() + "%"));
			DecimalFormat format = new DecimalFormat("##0.00");
			// The mileage is divided by 1000 and shown with two decimals, so "1500" shows 1.50 and
			// "250" shows 0.25.
			txtMileage.setText(format.format(Float.parseFloat(rank.getMileage()) / 1000.0f));
		}
	}
}
