/*
 * Shows a subject tree in a ListView, lets the user search it, and lists the verse hits of a
 * chosen leaf subject. The tree is a flat list in which each Subject carries a level and a
 * collapsed flag. expandCollapse inserts or removes the rows beneath a node, and the subjects
 * adapter calls it when a non-leaf row is tapped. The search radios set exactMatch and ordered,
 * which both the database query and the adapter's title highlighting read, along with the trimmed
 * query kept in word. Tapping a leaf loads its hits into a second list in an overlay panel, and
 * tapping a hit returns page, sura and aya to the host activity as its result.
 */
package com.lornevia.ns.quran.search;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.data.Subject;
import com.lornevia.ns.quran.data.SubjectHit;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubjectFragment extends Fragment {
	/**
	 * Rows currently shown in the main list, shared by reference with the adapter, so
	 * expandCollapse edits it in place; a search or clearing the search replaces it wholesale.
	 */
	ArrayList<Subject> sublectList = null;
	ArrayList<SubjectHit> sublectHitList = null;
	public ListView lv;
	public ListView hitsList;
	ListSubjectItemsAdapter subjectItemsAdapter;
	ListSubjectItemHitsAdapter subjectItemHitsAdapter;
	LinearLayout subjectHits;
	EditText searchWord;
	ImageView closesubjecthits;
	ImageView closesearch;
	LinearLayout searchoptions;
	ImageView showhidesearchoptions;
	ImageView matchedSearch;
	ImageView partialSearch;
	ImageView orderedWordSearch;
	ImageView singleWordSearch;
	ImageView notorderedsearch;
	ImageView searchicon;
	/**
	 * Set by the two match radios; when true the search asks for exact matches and highlighting
	 * only marks a query word standing between spaces.
	 */
	boolean exactMatch = true;
	/**
	 * 0, 1 or 2 for the single-word, ordered-words and unordered-words radios; passed to the
	 * search query, and when non-zero it makes highlighting split the query on spaces.
	 */
	int ordered = 0;
	/**
	 * Trimmed last search query, or null when no search is active, in which case rows show their
	 * plain title.
	 */
	String word = null;
	TextView subjectname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.search_activity, container,
				false);

		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Top-level rows, loaded with the same call expandCollapse uses for children, here with 1
		// and 1.
		sublectList = AppController.getInstance().getDatabasehelper()
				.listSubjects(1, 1);
		subjectItemsAdapter = new ListSubjectItemsAdapter(getActivity()
				.getApplicationContext(), R.layout.subject_item_row,
				sublectList);
		lv = (ListView) view.findViewById(R.id.list);
		lv.setAdapter(subjectItemsAdapter);

		hitsList = (ListView) view.findViewById(R.id.hitslist);
		subjectHits = (LinearLayout) view.findViewById(R.id.subjectHits);

		subjectname = (TextView) view.findViewById(R.id.subjectname);

		closesubjecthits = (ImageView) view.findViewById(R.id.closesubjecthits);
		closesubjecthits.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only hides the hits panel; the hit list and its adapter stay until the next leaf
				// tap replaces them.
				subjectHits.setVisibility(View.GONE);

			}
		});

		searchWord = (EditText) view.findViewById(R.id.searchword);
		closesearch = (ImageView) view.findViewById(R.id.closesearch);
		closesearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Clearing word before the adapter is rebuilt makes rows render plain titles
				// again, and reloading the top level drops any expanded branches.
				word = null;
				searchWord.setText("");
				sublectList = AppController.getInstance().getDatabasehelper()
						.listSubjects(1, 1);
				subjectItemsAdapter = new ListSubjectItemsAdapter(
						getActivity().getApplicationContext(),
						R.layout.subject_item_row, sublectList);
				lv.setAdapter(subjectItemsAdapter);

			}
		});

		searchoptions = (LinearLayout) view.findViewById(R.id.searchoptions);

		// Setting a listener makes the options panel clickable, so taps on it are consumed here
		// even though the handler does nothing.
		searchoptions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		showhidesearchoptions = (ImageView) view
				.findViewById(R.id.showhidesearchoptions);
		showhidesearchoptions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (searchoptions.getVisibility() == View.VISIBLE)
					searchoptions.setVisibility(View.GONE);
				else
					searchoptions.setVisibility(View.VISIBLE);

			}
		});

		partialSearch = (ImageView) view.findViewById(R.id.partialsearch);
		partialSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The two match radios stay mutually exclusive by swapping the images on both; the
				// new exactMatch value only takes effect at the next search.
				partialSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
				matchedSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
				exactMatch = false;

			}
		});

		matchedSearch = (ImageView) view.findViewById(R.id.matchedSearch);
		matchedSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				partialSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
				matchedSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
				exactMatch = true;

			}
		});

		singleWordSearch = (ImageView) view.findViewById(R.id.singleWordSearch);
		singleWordSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The three word-mode radios work the same way: the tapped one is shown selected,
				// the other two plain, and ordered records the choice.
				orderedWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
				notorderedsearch.setImageResource(com.lornevia.quran.R.drawable.radio);
				singleWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
				ordered = 0;

			}
		});

		orderedWordSearch = (ImageView) view
				.findViewById(R.id.orderedWordSearch);
		orderedWordSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				orderedWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
				notorderedsearch.setImageResource(com.lornevia.quran.R.drawable.radio);
				singleWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
				ordered = 1;
			}
		});

		notorderedsearch = (ImageView) view.findViewById(R.id.notorderedsearch);
		notorderedsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				orderedWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
				singleWordSearch.setImageResource(com.lornevia.quran.R.drawable.radio);
				notorderedsearch.setImageResource(com.lornevia.quran.R.drawable.radio_selected);
				ordered = 2;
			}
		});

		searchWord
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The keyboard's search key reuses the search icon's handler; searchicon
						// is assigned below in this method, before any editor action can fire.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchicon.callOnClick();
							return true;
						} else {
							return false;
						}
					}
				});

		searchicon = (ImageView) view.findViewById(R.id.searchicon);
		searchicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String query = searchWord.getText().toString();
				// Strips leading and then trailing whitespace, so a query of only spaces becomes
				// empty and gets the prompt toast instead of a database query.
				query = query.replaceAll("^\\s+", "");
				query = query.replaceAll("\\s+$", "");
				word = query;

				if (word.equals("")) {
					CustomToast toast = new CustomToast(getActivity());
					toast.makeText(
							getActivity()
									.getApplicationContext()
									.getResources()
									.getString(R.string.enterSearchWord)).show();
				} else {

					// The hit subjects replace the list, and their branch rows can still be
					// expanded because expandCollapse works on whatever sublectList holds.
					sublectList = AppController.getInstance()
							.getDatabasehelper()
							.listSubjectSeachHits(word, exactMatch, ordered);
					subjectItemsAdapter = new ListSubjectItemsAdapter(
							getActivity().getApplicationContext(),
							R.layout.subject_item_row, sublectList);
					lv.setAdapter(subjectItemsAdapter);
				}

			}
		});
	}

	public void expandCollapse(int position) {
		// A collapsed row fetches its children at level + 1 under its own id and inserts them
		// right after itself; if there are none, the row stays marked collapsed and nothing
		// changes on screen.
		if (sublectList.get(position).collapsed) {
			int level = sublectList.get(position).level;
			List<Subject> items = AppController.getInstance()
					.getDatabasehelper()
					.listSubjects(sublectList.get(position).id, level + 1);

			if (items != null && items.size() > 0) {
				sublectList.get(position).collapsed = false;
				sublectList.addAll(position + 1, items);
			}
		} else {

			// Collapsing removes the unbroken run of rows right after this one that lie deeper
			// than it (its children and their open branches), then marks the row collapsed.
			int childPosition = position + 1;
			// Example: collapsing a level 1 row at position 2 that is followed by rows of levels
			// 2, 3, 2, 1 removes three rows at position 3, since each removal shifts the next row
			// into that slot, and stops at the level 1 row.
			while (childPosition < sublectList.size()
					&& sublectList.get(childPosition).level > sublectList.get(
					position).level) {
				sublectList.remove(childPosition);
			}
			sublectList.get(position).collapsed = true;

		}

		// Needed because the adapter holds this same list object; without it the ListView keeps
		// showing stale rows.
		subjectItemsAdapter.notifyDataSetChanged();

	}

	/**
	 * Binds Subject rows: a highlighted or plain title, an arrow for leaf or expand state, a level
	 * icon with spacing, and a tap handler that opens hits or toggles the branch.
	 */
	public class ListSubjectItemsAdapter extends ArrayAdapter<Subject> {

		Subject subject = null;
		String bookName;
		/**
		 * Maps each row's cell view to the subject last bound to it; a recycled view is
		 * overwritten when it is bound again, so the click handler reads the subject currently
		 * shown.
		 */
		HashMap<View, Subject> viewHashMap = new HashMap<View, Subject>();
		ArrayList<Subject> items;
		private Context context;

		public ListSubjectItemsAdapter(Context context_, int textViewResourceId,
				ArrayList<Subject> items_) {
			super(context_, textViewResourceId, items_);
			items = items_;
			context = context_;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.subject_item_row, null);
			}

			subject = items.get(position);

			final String[] searchWords;

			final TextView text = (TextView) v.findViewById(R.id.toctitle);

			if (word != null) {

				if (ordered == 0) {
					searchWords = word.split("@#$");
				} else {
					searchWords = word.split(" ");
				}

				// Padding the title with spaces lets an exact-match word, wrapped in spaces below,
				// match at the start or end. Example: title "Prayer times" with exact query
				// "Prayer" finds " Prayer " at index 0 in " Prayer times " and highlights 0 to 8.
				String title = " " + subject.title + " ";

				final SpannableString spanText = new SpannableString(title);
				for (int i = 0; i < searchWords.length; ++i) {
					String hit = searchWords[i];

					if (exactMatch) {
						hit = " " + hit + " ";
					}

					// indexOf marks only the first occurrence of each query word.
					if (title.indexOf(hit) >= 0) {
						spanText.setSpan(new BackgroundColorSpan(0xFFC2708A),
								title.indexOf(hit),
								title.indexOf(hit) + hit.length(), 0);
					}
				}

				text.setText(spanText);

			} else {
				text.setText(subject.title);
			}

			final ImageView arrowIcon = (ImageView) v
					.findViewById(R.id.subjecthits);

			// isLeaf "N" marks a branch; any other value gets the hit arrow, though the click
			// handler opens hits only for "Y".
			if (subject.isLeaf.equals("N")) {
				if (subject.collapsed) {
					arrowIcon.setImageResource(com.lornevia.quran.R.drawable.arrow_left);
				} else {
					arrowIcon.setImageResource(com.lornevia.quran.R.drawable.arrow_down);
				}
			} else {
				arrowIcon.setImageResource(com.lornevia.quran.R.drawable.arrow_hit);

			}

			ImageView icon = (ImageView) v.findViewById(R.id.tocicon);

			int level = subject.level;
			if (subject.level == 1) {
				icon.setImageResource(com.lornevia.quran.R.drawable.folder);
			} else if (subject.level == 2) {
				icon.setImageResource(com.lornevia.quran.R.drawable.middle);
			} else
				icon.setImageResource(com.lornevia.quran.R.drawable.toc);

			// Right padding grows by 40 per level, so a level 3 row gets 120, giving deeper rows
			// more space beside the icon.
			icon.setPadding(10, 20, 40 * level, 20);

			LinearLayout cell = (LinearLayout) v.findViewById(R.id.toccell);

			viewHashMap.put(cell, items.get(position));

			cell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A leaf row loads hits by the subject's url, fills the hits list and shows
					// the panel titled with the subject; any other row toggles its branch through
					// expandCollapse using this row's position.
					if (viewHashMap.get(v).isLeaf.equals("Y")) {

						subjectname.setText(viewHashMap.get(v).title);

						sublectHitList = AppController
								.getInstance()
								.getDatabasehelper()
								.listSubjectHits(viewHashMap.get(v).url);
						subjectItemHitsAdapter = new ListSubjectItemHitsAdapter(
								getActivity().getApplicationContext(),
								R.layout.subject_item_hit_row, sublectHitList);
						hitsList.setAdapter(subjectItemHitsAdapter);

						subjectHits.setVisibility(View.VISIBLE);

					} else {
						expandCollapse(position);
					}

				}
			});

			return v;
		}

	}

	/**
	 * Binds SubjectHit rows as localized sura name and aya number labels. Tapping a row ends the
	 * search screen with that hit as the result.
	 */
	public class ListSubjectItemHitsAdapter extends ArrayAdapter<SubjectHit> {

		SubjectHit subjectHit = null;
		String bookName;
		HashMap<View, SubjectHit> viewHashMap = new HashMap<View, SubjectHit>();
		ArrayList<SubjectHit> items;
		private Context context;

		public ListSubjectItemHitsAdapter(Context context_, int textViewResourceId,
				ArrayList<SubjectHit> items_) {
			super(context_, textViewResourceId, items_);
			items = items_;
			context = context_;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.subject_item_hit_row, null);
			}

			subjectHit = items.get(position);

			final TextView suraText = (TextView) v.findViewById(R.id.suratext);

			suraText.setText(getResources().getString(R.string.surat) + " : "
					+ subjectHit.suraName);

			final TextView ayaText = (TextView) v.findViewById(R.id.ayatext);

			ayaText.setText(getResources().getString(R.string.aya) + " : "
					+ subjectHit.aya);

			LinearLayout cell = (LinearLayout) v.findViewById(R.id.toccell);

			cell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Puts the tapped hit's page, sura and aya into the result intent, then
					// finishes the host activity so its caller receives them with RESULT_OK.
					Intent searchSurahAyaResultActivity = new Intent();
					searchSurahAyaResultActivity.putExtra("Page",
							items.get(position).page);
					searchSurahAyaResultActivity.putExtra("SuraNum",
							items.get(position).sura);
					searchSurahAyaResultActivity.putExtra("AyaNum",
							items.get(position).aya);
					getActivity().setResult(android.app.Activity.RESULT_OK, searchSurahAyaResultActivity);
					getActivity().finish();
				}
			});

			return v;
		}

	}
}
