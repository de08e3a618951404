/*
 * Searches golf clubs by name and shows the results page by page inside SearchActivityGroup. The
 * search button or the Enter key passes the typed text to searching, which clears the shared
 * result list, resets the page counter and starts a SearchAsyncTask. That task fills the list off
 * the main thread and then calls setListDataChanged. A trailing "more" row calls moreSearchList,
 * which fetches the next page into the same list and ends in addListDataChanged, so
 * setListDataChanged must have run first. Tapping a club opens CourseActivity inside the group and
 * stores the club as a favourite; coming back makes the group re-run the last query through
 * setActionController.
 */
package com.lanvazo.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lanvazo.course.CourseActivity;
import com.lanvazo.database.GolfclubContainer;
import com.lanvazo.main.RequestMapActivity;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Utils;

import java.util.ArrayList;

public class SearchActivity extends Activity {
	private static final int DIALOG_INFORMATION = 0;
	/**
	 * Intent action that makes setActionController re-run the query carried in the extras;
	 * SearchActivityGroup.back sets it together with EXTRA_KEY_SEARCH_TEXT.
	 */
	public static final String ACTION_REFRESH_SEARCH_ACTIVITY = "ActionRefreshSearchActivity";

	/**
	 * Page counter sent to the server: reset to 1 by searching and pre-incremented by
	 * moreSearchList.
	 */
	private int CURRENT_PAGE_NUM = 1;
	/**
	 * Rows requested per page; SearchController compares a parsed page against this to decide
	 * whether to append the "more" row.
	 */
	public static final int TOTAL_PAGE_SIZE = 20;

	/**
	 * Set before every showDialog call and read by both onCreateDialog and onPrepareDialog.
	 */
	private String mDialogMessage = "";
	/**
	 * Shared by reference with the adapter and with each SearchAsyncTask, which adds rows to it in
	 * place.
	 */
	private ArrayList<GolfclubContainer> mSearchList;
	private SearchAdapter mAdapter;
	private EditText mSearchText;
	/**
	 * Static, so the last query outlives this instance; moreSearchList reuses it and
	 * setNextActivity hands it to the group.
	 */
	private static String mSaveSearchText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// The main button and the Back key both step back through the group's view history instead
		// of finishing this child activity.
		Button mainBtn = (Button) findViewById(R.id.button_activity_search_main);
		mainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SearchActivityGroup) getParent()).back();
			}
		});

		ImageButton searchButton = (ImageButton) findViewById(R.id.button_activity_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searching(mSearchText.getText().toString());
			}
		});

		mSearchList = new ArrayList<GolfclubContainer>();
		mSearchText = (EditText) findViewById(R.id.edittext_activity_search);
		mSearchText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						((SearchActivityGroup) getParent()).back();
						return true;
					case KeyEvent.KEYCODE_ENTER:
						searching(mSearchText.getText().toString());
						return true;
					}
				}
				return false;
			}
		});

		if (getIntent() != null) {
			// setActionController acts only when the intent carries the refresh action and extras,
			// as when the group restarts this activity on back.
			setActionController();
		}
	}

	/**
	 * Starts RequestMapActivity through the parent group's context rather than this child's.
	 */
	public void request_handle(View target) {
		Intent intent = new Intent(getParent(), RequestMapActivity.class);
		getParent().startActivity(intent);
	}

	private void setActionController() {
		String action = getIntent().getAction();
		Bundle bundle = getIntent().getExtras();

		if (action != null && bundle != null) {
			if (ACTION_REFRESH_SEARCH_ACTIVITY.equalsIgnoreCase(action)) {
				String searchText = bundle.getString(SearchActivityGroup.EXTRA_KEY_SEARCH_TEXT);
				searching(searchText);
			}
		}
	}

	/**
	 * @simpleDescription - 파라매터 값으로 골프장 정보를 검색한다.
	 * @param searchText
	 */
	private void searching(String searchText) {
		// Queries shorter than two characters start no request; for example "a" only shows the
		// enter-more dialog.
		if (searchText.length() < 2) {
			mDialogMessage = getString(R.string.dialog_search_enter_more);
			showDialog(DIALOG_INFORMATION);
		} else {
			// A new search starts from an empty list at page 1, and the task appends the fetched
			// page to this same list.
			mSearchList.clear();
			CURRENT_PAGE_NUM = 1;

			new SearchAsyncTask(getParent(), SearchActivity.this, (findViewById(R.id.search_progress)),
					mSearchList).execute(new String[] { String.valueOf(SearchAsyncTask.SEARCH_LIST), // 파라매터[0], 수행할 작업코드
							searchText, // 파라매터[1], 검색쿼리
							String.valueOf(CURRENT_PAGE_NUM), // 파라매터[2], 현재 페이지
							String.valueOf(TOTAL_PAGE_SIZE) // 파라매터[3], 한페이지에 보여지는 총개수 
					});

			// Saved after starting the task so later "more" requests and the return from a course
			// screen use the same query.
			mSaveSearchText = searchText;
		}
	}

	/**
	 * @simpleDescription - 리스트값을 변경한다.
	 */
	public void setListDataChanged() {
		// The input is cleared and the keyboard hidden once results arrive, so the list is
		// visible.
		mSearchText.setText("");
		Utils.hideSoftKeyboard(getParent(), mSearchText);

		// A fresh adapter is built over the shared list for each first page; later pages only
		// notify it.
		mAdapter = new SearchAdapter(SearchActivity.this, R.layout.listview_search_item, mSearchList);

		// An empty first page shows the not-found dialog and leaves the list view untouched.
		if (mSearchList.size() > 0 && mAdapter != null) {
			ListView listView = (ListView) findViewById(R.id.listview_activity_search);
			listView.setAdapter(mAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The trailing "more" row (more_flag) fetches the next page; every other row is a
					// club.
					if (mAdapter.getItem(position).more_flag) {
						moreSearchList();
					} else {
						final GolfclubContainer data = mAdapter.getItem(position);

						// Copies the club's fields into the extras that CourseActivity reads, plus
						// the title used for its back label.
						Intent intent = new Intent(getParent(), CourseActivity.class);
						intent.putExtra("ExtraKeyMapStatus", data.status_map);
						intent.putExtra("ExtraKeyGpsByHole", data.status_gpsbyhole);
						intent.putExtra("ExtraKeyScoreCard", data.status_scorecard);
						intent.putExtra("ExtraKeyHoleScale", data.hole_scale);
						intent.putExtra("ExtraKeyCountryName", data.country_name);
						intent.putExtra("ExtraKeyClubName", data.club_name);
						intent.putExtra("ExtraKeyClubCity", data.city_name);
						intent.putExtra("ExtraKeyClubSeq", data.club_seq);
						intent.putExtra("ExtraKeyDefaultMap", data.default_map);
						intent.putExtra("ExtraKeyBackPageName", getString(R.string.title_search));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						// The course screen opens first; the favourites insert then runs in the
						// background without a progress view.
						setNextActivity(intent);
						new SearchAsyncTask(SearchActivity.this, data).execute(new String[] {String.valueOf(SearchAsyncTask.SEARCH_FAVORITES_INSERT)});
					}
				}
			});
		} else {
			// Reached when the task added no rows, for example when parsing returned null.
			mDialogMessage = getString(R.string.dialog_not_found);
			showDialog(DIALOG_INFORMATION);
		}
	}

	/**
	 * @simpleDescription -  "더보기" 검색 데이터를 가져온다.
	 */
	public void moreSearchList() {
		// Pre-increment: after the first page (1) the first "more" tap requests page 2, the next
		// one page 3.
		new SearchAsyncTask(getParent(), SearchActivity.this, (findViewById(R.id.search_progress)),
				mSearchList).execute(new String[] { String.valueOf(SearchAsyncTask.SEARCH_LIST_ADD), // 파라매터[0], 수행할 작업코드
						mSaveSearchText, // 파라매터[1], 검색쿼리
						String.valueOf(++CURRENT_PAGE_NUM), // 파라매터[2], 현재 페이지
						String.valueOf(TOTAL_PAGE_SIZE) // 파라매터[3], 한페이지에 보여지는 총개수 
				});
	}

	public void addListDataChanged() {
		// The task has already changed the shared list in place, so notifying the existing adapter
		// is enough; mAdapter must exist from setListDataChanged.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * @simpleDescription - 다음 액티비티로 넘어간다.
	 * @param intent
	 */
	private void setNextActivity(Intent intent) {
		// Stores the query in the group before switching views, so back() can restart this screen
		// with it.
		SearchActivityGroup searchParent = (SearchActivityGroup) getParent();
		searchParent.setSaveSearchText(mSaveSearchText);
		// Runs the course activity under the id "Course" in the group's manager and pushes its
		// window's view onto the group history.
		View view = searchParent.getLocalActivityManager().startActivity("Course", intent).getDecorView();
		searchParent.replaceView(view);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_INFORMATION:
			// Built once on the parent group's context; later showings reuse this dialog, so
			// onPrepareDialog refreshes the message.
			dialog = new AlertDialog.Builder(getParent()).setTitle(R.string.dialog_information)
					.setMessage(mDialogMessage).setPositiveButton(R.string.button_confirm, null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Replaces the message each time because mDialogMessage may have changed since the dialog
		// was created.
		case DIALOG_INFORMATION:
			((AlertDialog) dialog).setMessage(mDialogMessage);
			break;
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}
}
