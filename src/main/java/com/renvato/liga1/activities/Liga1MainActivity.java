/*
 * Runs a three-tab screen of matches, standings and scorers for one selected competition, with a
 * navigation drawer of competitions, teams and command entries, and a stage selector overlay.
 * DataManager holds the competition data, with matches, standings and scorers in maps keyed by
 * stage number, and the inherited currentStage field picks which entry each fragment shows.
 * Choosing a drawer entry goes through onSelectionChanged, which resets, fetches from the server,
 * or hands the competition to StageLoadTask. When that task finishes it sets currentStage, starts
 * or stops the 30-second refresh timer, and rebuilds the fragments, drawer and picker.
 * updateStageView pushes the current stage's entries into all three fragments, so the header
 * buttons, picker and activity results all go through it after changing currentStage.
 */
package com.renvato.liga1.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import classic2.soccer.league.isr.R;

import com.renvato.liga1.ActionHelper;
import com.renvato.liga1.BaseActivity;
import com.renvato.liga1.Liga1Application;
import com.renvato.liga1.advertising.AdManager;
import com.renvato.liga1.analytics.AnalyticsTracker;
import com.renvato.liga1.connectivity.BEResponseCode;
import com.renvato.liga1.data.DataManager;
import com.renvato.liga1.data.Preferences;
import com.renvato.liga1.fragments.MatchesFragment;
import com.renvato.liga1.fragments.ScorersFragment;
import com.renvato.liga1.fragments.StandingsFragment;
import com.renvato.liga1.model.Competition;
import com.renvato.liga1.model.Match;
import com.renvato.liga1.model.Stage;
import com.renvato.liga1.model.Team;
import com.renvato.liga1.ui.SlidingTabLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.appinvite.AppInviteInvitation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Liga1MainActivity extends BaseActivity {
	/**
	 * Null until setupDrawerItems first runs; each entry is keyed by the exact group title string
	 * shown in the drawer.
	 */
	public static HashMap<String, Integer> drawerIcons = null;
	protected static boolean sessionActive = false;
	private static AdManager adManager = new AdManager() {};
	
	private ActionBarDrawerToggle drawerToggle;

	private DrawerAdapter drawerAdapter;
	/**
	 * Group titles in display order; the drawer adapter and the group click handler both rely on
	 * these exact strings.
	 */
	private List<String> drawerTitles;
	/**
	 * Children keyed by group title; only the competition group and the teams group get an entry,
	 * so every other group has no children.
	 */
	private HashMap<String, List<Object>> drawerChildren;
	
	/**
	 * Overlay holding the picker and its confirm button; it is shown or hidden only through
	 * toggleStageSelector and onBackPressed.
	 */
	private RelativeLayout stageSelectLayout;
	private NumberPicker stagePicker;
	private ImageButton selectStageButton;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;

	private ViewPager pager;
	private SlidingTabLayout tabLayout;
	private ImageButton buttonLeft;
	private ImageButton buttonRight;
	private Button stageButton;

	private Drawable defaultBackground = null;
	/**
	 * Created in initFragments and later replaced by whatever instance the pager adapter receives;
	 * updateStageView uses these without null checks, so initFragments must run before it.
	 */
	private MatchesFragment matchesFragment;
	private StandingsFragment standingsFragment;
	private ScorersFragment scorersFragment;

    private ExpandableListView drawerList;

	private StagePagerAdapter pagerAdapter;
	private DrawerLayout drawerLayout;
	private Toolbar toolbar;
	private com.b.a.a navHelper;

	/**
	 * One Timer is reused across start and stop calls; once cancelled it refuses new tasks, which
	 * startAutoRefresh handles by replacing it.
	 */
	private Timer refreshTimer;
	/**
	 * Keeps startAutoRefresh from putting a second periodic task on the same timer;
	 * stopAutoRefresh clears it.
	 */
	private boolean timerScheduled = false;

	public Liga1MainActivity() {
    	super();
    }

	@SuppressWarnings("deprecation")
	private void setupToolbar() {
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (this.toolbar != null) {
			this.toolbar.setTitleTextColor(Color.WHITE);
			setSupportActionBar(this.toolbar);

			ImageButton notifButton = (ImageButton) toolbar
					.findViewById(R.id.notifcations_button);
			notifButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The notifications button only opens the activation dialog activity; it does
					// not change any state here.
					Intent intent = new Intent(Liga1MainActivity.this,
							ActivateNotificationsDialogActivity.class);
					Liga1MainActivity.this.startActivity(intent);
				}

			});
		}
	}

	/**
	 * Wires the pager to its adapter and the tab strip, then binds the header buttons that move
	 * between stages.
	 */
	private void setupViews() {
		this.navHelper = new com.b.a.a(this);
		this.navHelper.a(true);

		this.pagerAdapter = new StagePagerAdapter(getFragmentManager());

		this.pager = ((ViewPager) findViewById(R.id.pager));
		this.pager.setAdapter(this.pagerAdapter);

		this.tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
		this.tabLayout.setDistributeEvenly(true);
		this.tabLayout.setCustomTabView(R.layout.custom_tab_text_layout, R.id.tabTile);
		this.tabLayout.setSelectedIndicatorColors(new int[] { ContextCompat.getColor(
				this, R.color.white) });
		this.tabLayout.setViewPager(this.pager);
		
		// Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px, and
		// the cast drops any fraction.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		this.pager.setPageMargin(pageMargin);

		this.pager.setCurrentItem(0);
		this.pager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {

						System.out.println("onClick onPageSelected " + position);

						// Fill the selected tab if it has no data yet, otherwise just refresh it
						if (position == 0) {

							if (Liga1MainActivity.this.matchesFragment != null) {
								if (Liga1MainActivity.this.matchesFragment
										.getData() == null
										|| Liga1MainActivity.this.matchesFragment
												.getData().size() == 0) {
									// The matches tab is filled from the latest-matches list, not
									// from the stage map; when that list is empty it shows a
									// service error, and refresh runs in both cases.
									if ((DataManager.getInstance().getLatestMatches() != null)
											&& (DataManager.getInstance().getLatestMatches().size() > 0)) {
										Liga1MainActivity.this.matchesFragment
												.setData(
														DataManager.getInstance()
																.getLatestMatches());

									} else {
										Liga1MainActivity.this.matchesFragment
												.showError(
														BEResponseCode.SERVICE_NOT_AVAILABLE);
									}

									Liga1MainActivity.this.matchesFragment
											.refresh();

								} else if (Liga1MainActivity.this.matchesFragment != null)
									Liga1MainActivity.this.matchesFragment
											.refresh();

							}
						} else if (position == 1) {

							if (Liga1MainActivity.this.standingsFragment != null) {
								if (Liga1MainActivity.this.standingsFragment
										.getData() == null
										|| Liga1MainActivity.this.standingsFragment
												.getData().size() == 0) {

									// Unlike the other two tabs, the standings entry for
									// currentStage is passed on as is, with no emptiness check and
									// no error view.
									Liga1MainActivity.this.standingsFragment
											.setData(DataManager
													.getInstance().getStandingsByStage()
													.get(
															Integer.valueOf(Liga1MainActivity.this.currentStage)));
								} else if (Liga1MainActivity.this.standingsFragment != null)
									Liga1MainActivity.this.standingsFragment
											.refresh();

							}
						} else if (position == 2) {

							if (Liga1MainActivity.this.scorersFragment != null) {
								if (Liga1MainActivity.this.scorersFragment
										.getData() == null
										|| Liga1MainActivity.this.scorersFragment
												.getData().size() == 0) {

									// Calling get with the int currentStage autoboxes it to
									// Integer, so this lookup and the Integer.valueOf one below
									// hit the same key.
									if ((DataManager
											.getInstance()
											.getScorersByStage()
											.get(
													Liga1MainActivity.this.currentStage) != null)
											&& ((DataManager
													.getInstance()
													.getScorersByStage()
													.get(
															Liga1MainActivity.this.currentStage))
													.size() > 0))
										Liga1MainActivity.this.scorersFragment
												.setData(DataManager
														.getInstance().getScorersByStage()
														.get(
																Integer.valueOf(Liga1MainActivity.this.currentStage)));
									else if (DataManager.getInstance().getConfiguration().isEnabled())
										Liga1MainActivity.this.scorersFragment
												.showError(BEResponseCode.SERVICE_NOT_AVAILABLE);
									else
										Liga1MainActivity.this.scorersFragment.setLoading(false);
								} else if (Liga1MainActivity.this.scorersFragment != null) {
									Liga1MainActivity.this.scorersFragment.refresh();
								}
							}
						}
						// Tracked on every page selection, even when the page's fragment is still
						// null.
						AnalyticsTracker.getInstance().trackTabChange();
					}
				});

		LinearLayout headerBar = (LinearLayout) findViewById(R.id.headerBar);
		this.buttonLeft = ((ImageButton)headerBar.findViewById(R.id.buttonLeft));
		this.buttonRight = ((ImageButton)headerBar.findViewById(R.id.buttonRight));
		this.stageSelectLayout = ((RelativeLayout) findViewById(R.id.layout_stage_select));
		this.stagePicker = ((NumberPicker) findViewById(R.id.stage_picker));
		this.selectStageButton = ((ImageButton) findViewById(R.id.selectStageButton));
		this.slideInAnimation = AnimationUtils
				.loadAnimation(this, R.anim.slide_in_up);
		this.slideOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_up);
		this.stageButton = ((Button) headerBar
				.findViewById(R.id.stage_button));
		this.stageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no stages there is nothing to pick, so the overlay stays closed.
				if (DataManager.getInstance().getStageCount() > 0)
					Liga1MainActivity.this.toggleStageSelector();
			}
		});

		this.buttonLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Left moves to the previous stage and right to the next; both wrap, as
				// changeStage shows.
				Liga1MainActivity.this.changeStage(false);
			}
		});

		this.buttonRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Liga1MainActivity.this.changeStage(true);
			}
		});
	}

	/**
	 * Builds one label per stage, where index i of the label array is the stage at position i of
	 * the DataManager list; with a null list the picker is left untouched.
	 */
	private void setupStageSelector() {
		if (DataManager.getInstance().getStages() == null) {
			return;
		}
		String[] array = new String[DataManager.getInstance().getStages().size()];
		for (int i = 0; i < DataManager.getInstance().getStages().size(); i++) {
			// Short stage names are numbers, so prefix them with the stage title
			if (DataManager.getInstance().getStages().get(i).getName().length() <= 2)
				array[i] = (getResources().getString(
						R.string.main_screen_stage_title)
						+ " " + DataManager.getInstance().getStages().get(i)
						.getName());
			else
				array[i] = DataManager.getInstance().getStages().get(i)
						.getName(); 
		}

		// Clearing the old labels first keeps them from being indexed with the new range while max
		// and min change; setting the new array last matches its length to the final range.
		this.stagePicker.setDisplayedValues(null);
		this.stagePicker.setMaxValue(DataManager.getInstance().getStages()
				.size() - 1);
		this.stagePicker.setMinValue(0);
		// The picker index is the stage number minus one, which assumes stage numbers run 1..n in
		// list order.
		this.stagePicker.setValue(this.currentStage - 1);
		this.stagePicker.setDisplayedValues(array);
		// Blocking focus of the picker's inner text field keeps the keyboard from opening, so
		// values can only be scrolled.
		this.stagePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		this.stagePicker.setWrapSelectorWheel(false);

		this.stagePicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(
							NumberPicker numberPicker, int oldVal,
							int newVal) {

						System.out.println("");
					}
				});
		this.selectStageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirming maps the picker index back to the stage's own number, so currentStage
				// always holds a stage number and never a list index.
				int value = Liga1MainActivity.this.stagePicker
						.getValue();

				Liga1MainActivity.this.currentStage = (DataManager
						.getInstance().getStages().get(value)).getNumber();

				Liga1MainActivity.this.updateStageView();
				Liga1MainActivity.this.toggleStageSelector();
			}
		});
	}

	private void setupDrawer() {
		// The drawer list and layout must be found before setupDrawerItems, which sets the list's
		// adapter.
		this.drawerList = ((ExpandableListView) findViewById(R.id.left_drawer));
        this.drawerLayout = ((DrawerLayout) findViewById(R.id.drawerLayout));
        setupDrawerItems();

		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		SearchView searchView = (SearchView) findViewById(R.id.search);
		// The platform SearchView's inner text field is looked up by its framework id name only so
		// its text and hint can be drawn white.
		int searchSrcTextId = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView searchEditText = (TextView)searchView.findViewById(searchSrcTextId);
		searchEditText.setTextColor(Color.WHITE);
		searchEditText.setHintTextColor(Color.WHITE);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));

		// The search field stays expanded in the drawer instead of collapsing to an icon.
		searchView.setIconifiedByDefault(false);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String query) {
				// Filters on every keystroke and expands group 1 so matches are visible; returning
				// false leaves the SearchView's default handling in place.
				drawerAdapter.filter(query);
				expandDrawerGroup();
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				drawerAdapter.filter(query);
				expandDrawerGroup();
				return false;
			}
		});
		searchView
				.setOnCloseListener(new SearchView.OnCloseListener() {

					@Override
					public boolean onClose() {
						// Closing the search clears the filter, which restores the full list.
						drawerAdapter
								.filter("");
						expandDrawerGroup();
						return false;
					}
				});

		// The overrides only call super, so the toggle behaves as the library default; it uses the
		// toolbar set up earlier in onCreate.
		this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar,
				R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};
		this.drawerLayout.setDrawerListener(this.drawerToggle);
		this.drawerList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// Only groups without children act as commands, told apart by their titles
						// from setupDrawerItems. Returning false keeps the list's default expand
						// and collapse handling.
						if (drawerAdapter.getChildrenCount(groupPosition) == 0) {
							// Group titles are compared with the current localized strings, the
							// same ones setupDrawerItems used to build them.
							Object title = drawerAdapter.getGroup(groupPosition);

							if (title.equals(getString(R.string.welcome_activity_action_send_feedback)))
								ActionHelper.sendFeedback(Liga1MainActivity.this);
							else if (title.equals(getString(R.string.welcome_activity_action_rate)))
								ActionHelper.rateApp(Liga1MainActivity.this);
							else if (title.equals(getString(R.string.welcome_activity_action_purchase_ads_free)))
								if (Preferences.getInstance().isPremium()) {
									Toast toast = Toast
									.makeText(
											Liga1MainActivity.this,
											"Congratulations! You are a premium user. ",
											Toast.LENGTH_LONG);
									toast.show();
								} else
									startActivity(new Intent(
											Liga1MainActivity.this,
											SubscribeActivity.class));
						}

						return false;
					}

				});
		this.drawerList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View view, int groupPosition, int childPosition,
							long id) {
						if (drawerAdapter
								.getChildrenCount(groupPosition) > 0) {
							Object object = drawerAdapter.getChild(
									groupPosition, childPosition);
							if (object instanceof Competition) {
								// The child is matched by case-insensitive name against
								// DataManager's competitions, so the selection passed on is
								// DataManager's instance; the first match wins.
								for (Competition aCompetition : DataManager
										.getInstance().getCompetitions()) {
									if (aCompetition
											.getName()
											.toLowerCase()
											.compareTo(
													((Competition) object).getName()
															.toLowerCase()) == 0) {

										onSelectionChanged(aCompetition);
										break;
									}
								}

							} else if (object instanceof Team) {
								final Team selectedTeam = (Team) object;
								// A team opens its matches screen with the team id as an extra and
								// sends an analytics event labelled with the team name before
								// starting it for a result.
								Intent intent = new Intent(
										Liga1MainActivity.this.activity,
										TeamMatchesActivity.class);
								intent.putExtra(
										"extra_team_id",
										selectedTeam.getId());
								Liga1Application
										.getInstance()
										.getDefaultTracker()
										.send(
												new HitBuilders.EventBuilder()
														.setCategory("team")
														.setAction("selected-drawer")
														.setLabel(selectedTeam
																.getName())
														.build());
								Liga1MainActivity.this.activity
										.startActivityForResult(intent,
												401);
							}
						}
						// Tracked for every child click, including ones that match no competition.
						AnalyticsTracker.getInstance().trackDrawerSelection();

						// Returning false leaves the click unconsumed, so the list's default
						// handling still runs.
						return false;
					}

				});
	}

	/**
	 * Always expands position 1; with a competition group present that is the teams group, without
	 * one it is teams or, when teams are null, the feedback command.
	 */
	private void expandDrawerGroup() {
		this.drawerList.expandGroup(1);
	}

	@Override
	public void onSelectionChanged(Object obj) {
		if (obj == null) {
			DataManager.getInstance().reset();
			DataManager.getInstance().setCompetition(0, null);
			this.currentStage = -1;
			updateStageView();
		} else {

			if (obj instanceof Competition) {
				Competition competition = (Competition) obj;
				if (competition.isLoaded()) {
					DataManager.getInstance().reset();
					DataManager.getInstance().setCompetition(competition.getId(),
							competition);
					this.currentStage = -1;
					updateStageView();
					// competitionId is also what the auto-refresh timer fetches, so it has to
					// follow the selection.
					this.competitionId = competition.getId();
					DataManager.getInstance().selectCompetition(
							DataManager.getInstance().getCompetitionKey(
									competition.getId()));
				} else if (competition.getTeams() == null) {

					// Data is not available locally, request it from the server
					Competition indexedCompetition = findCompetition(competition
							.getId());
					// No fetch is started when the indexed copy of this competition already has
					// teams; the method returns either way.
					if ((indexedCompetition == null)
							|| (indexedCompetition.getTeams() == null)) {
						// Only the first visible fragment switches to its loading view while the
						// request is outstanding.
						refreshVisibleFragments();

						fetchData(285,
								competition.getId(), 2);
					}
					return;
				} else {

					// The competition's data is handed to DataManager before the task starts,
					// because the task's prepare calls work on what DataManager holds.
					competition.prepare();

					DataManager.getInstance().setTeams(
							competition.getTeams());

					DataManager.getInstance().setStandings(competition.getStandings());

					// Stages are sorted in place, so list positions follow Stage ordering; the
					// picker and updateStageView read stages by position.
					Collections.sort(competition.getStages());

					DataManager.getInstance().setStages(
							competition.getStages(), true);

					DataManager.getInstance().setScorers(
							competition.getScorers());

					// The prepare steps run on a background thread; every view update waits for
					// onPostExecute.
					new StageLoadTask(
							this, competition).execute();

					return;
				}
			} else {
				return;
			}
		}
		setupDrawerItems();
	}

	public void changeStage(boolean nextStage) {
		// Stages wrap around in both directions
		if (nextStage) {
			// With 5 stages: forward from 5 goes to 1, back from 3 goes to 2, back from 1 goes to
			// 5. From -1, forward gives 0 and back gives 5, and 0 shows the no-information label.
			if (this.currentStage >= DataManager.getInstance().getStageCount()) {
				// With zero stages and currentStage at 0 or above, forward leaves the value
				// unchanged.
				if (DataManager.getInstance().getStageCount() > 0)
					this.currentStage = 1;
			} else {
				this.currentStage = this.currentStage + 1;
			}

		} else if (this.currentStage > 1) {
			this.currentStage = this.currentStage - 1;
		} else {
			this.currentStage = DataManager.getInstance().getStageCount();
		}

		AnalyticsTracker.getInstance().trackStageChange();

		updateStageView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result with request code 400 may carry a new stage; a missing current_stage extra
		// keeps the current value, and the view is refreshed either way.
		if ((resultCode == RESULT_OK)
				&& (requestCode == 400)
				&& (data != null)) {
			this.currentStage = data.getIntExtra("current_stage",
					this.currentStage);
			updateStageView();
		}

		if (requestCode == 245 && resultCode == RESULT_OK) {
			AppInviteInvitation.getInvitationIds(resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the stage overlay, the same way toggleStageSelector does, and leaves
		// the activity only when the overlay is hidden.
		if (this.stageSelectLayout.isShown()) {
			this.stageSelectLayout.startAnimation(this.slideOutAnimation);
			this.stageSelectLayout.setVisibility(View.GONE);
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the drawer toggle icon in step with the new configuration.
		this.drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        // The inherited activity field is what the drawer's team click uses to start the team
        // screen.
        this.activity = this;

		setupToolbar();
		
		// The help flag is cleared before the overlay starts, so the overlay appears only on the
		// first launch that sees it set.
		if (Preferences.getInstance().shouldShowHelp()) {
			Preferences.getInstance().setShowHelp(false);
			startActivity(new Intent(this,
					HelpOverlayActivity.class));
			Preferences.getInstance().setShowHelp(false);
		}
		setupViews();

		setupDrawer();

		initFragments();
		setupCommonViews();
		reloadFragments();
		
		// DataManager is initialized before its configuration is read and applied, and the data
		// load comes last.
		DataManager.getInstance().init();
		
		applyConfiguration(DataManager.getInstance().getConfiguration());
		
		loadData(4);
	}
	
    @Override
	public void onDestroy() {
        super.onDestroy();
		// Cancels the timer so no more fetches are posted to this activity after it is destroyed.
		stopAutoRefresh();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Only the presence of the force_refresh key matters; its value is never read.
		Bundle extras = intent.getExtras();
		if (extras != null
				&& extras.containsKey("force_refresh")) {
			loadData(4);
		}
	}

	@Override
	public void onPause() {
        super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator after any restored state has been applied.
		this.drawerToggle.syncState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		SubscribeActivity.showOfferIfDue(this, 14L);
		ReplacementActivity.checkReplacement(this);
		ActivityTracker.getInstance().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
    }

	/**
	 * Three fixed tabs whose titles, icons and fragments share positions 0 to 2; titles are read
	 * from the outer activity's resources when the adapter is built.
	 */
	public class StagePagerAdapter extends BaseActivity.TabPagerAdapter {

		private final String[] tabTitles = {
				Liga1MainActivity.this.getResources().getString(
						R.string.main_screen_tab1_title),
				Liga1MainActivity.this.getResources().getString(
						R.string.main_screen_tab2_title),
				Liga1MainActivity.this.getResources().getString(
						R.string.main_screen_tab3_title) };

		private final int[] tabIcons = { R.drawable.tab_matches_selector,
				R.drawable.tab_standings_selector,
				R.drawable.tab_scorer_selector };

		public StagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the cached fragment for the position, creating it only if the matching field
			// is null, so repeated calls give the same instance.
			System.out.println("DEBUG getItem " + position);
			if (position == 0) {
				if (Liga1MainActivity.this.matchesFragment == null) {
					Liga1MainActivity.this.matchesFragment =
							MatchesFragment.newInstance(position);
				}
				return Liga1MainActivity.this.matchesFragment;
			}
			if (position == 1) {
				if (Liga1MainActivity.this.standingsFragment == null) {
					Liga1MainActivity.this.standingsFragment =
							StandingsFragment.newInstance(position);
				}
				return Liga1MainActivity.this.standingsFragment;
			}
			// Any position other than 0 or 1 is served by the scorers fragment.
			if (Liga1MainActivity.this.scorersFragment == null) {
				Liga1MainActivity.this.scorersFragment =
						ScorersFragment.newInstance(position);
			}
			return Liga1MainActivity.this.scorersFragment;
		}

		@Override
		public int getPageIconId(int position) {
			// Positions outside 0..2 would fall outside this array; getCount keeps the pager
			// within that range.
			return this.tabIcons[position];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.tabTitles[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The fragment returned to the pager is the one the FragmentManager provides, which
			// after a restore is not the field's. The fields take it, and the standings and scorers
			// fields get stage data when they are empty.
			Fragment createdFragment = (Fragment) super.instantiateItem(
					container, position);

			System.out.println("DEBUG instantiateItem " + position);
			if (position == 0) {
				// The matches page gets no data here; onPageSelected and updateStageView fill it.
				if (Liga1MainActivity.this.matchesFragment != createdFragment) {
					Liga1MainActivity.this.matchesFragment =
							(MatchesFragment) createdFragment;
					return createdFragment;
				}

				return createdFragment;
			} else if (position == 1) {
				if (Liga1MainActivity.this.standingsFragment != createdFragment) {
					Liga1MainActivity.this.standingsFragment =
							(StandingsFragment) createdFragment;
				}
				// Standings are filled here only when the fragment is empty and the map holds a
				// non-empty entry for currentStage; an existing list is never replaced.
				if ((Liga1MainActivity.this.standingsFragment.getData() == null)
						|| (Liga1MainActivity.this.standingsFragment.getData()
						.size() == 0)) {
					System.out.println("DEBUG instantiateItem 1 " + position);

					if ((DataManager.getInstance().getStandingsByStage()
							.get(Liga1MainActivity.this.currentStage) != null)
							&& ((DataManager.getInstance().getStandingsByStage()
							.get(Liga1MainActivity.this.currentStage))
							.size() > 0)) {
						Liga1MainActivity.this.standingsFragment
								.setData(DataManager.getInstance().getStandingsByStage()
										.get(Integer
												.valueOf(Liga1MainActivity.this.currentStage)));

						System.out.println("DEBUG instantiateItem 2 " + position);
					}
					return createdFragment;
				}
				return createdFragment;
			} else {

				// Follows the same rule as the standings page, with the scorers map.
				if (Liga1MainActivity.this.scorersFragment != createdFragment) {
					Liga1MainActivity.this.scorersFragment =
							(ScorersFragment) createdFragment;
				}
				if ((Liga1MainActivity.this.scorersFragment.getData() == null)
						|| (Liga1MainActivity.this.scorersFragment.getData()
						.size() == 0)) {
					System.out.println("DEBUG instantiateItem 1 " + position);

					if ((DataManager.getInstance().getScorersByStage()
							.get(Liga1MainActivity.this.currentStage) != null)
							&& ((DataManager.getInstance().getScorersByStage()
							.get(Liga1MainActivity.this.currentStage))
							.size() > 0)) {
						Liga1MainActivity.this.scorersFragment
								.setData(DataManager.getInstance().getScorersByStage()
										.get(Integer
												.valueOf(Liga1MainActivity.this.currentStage)));

						System.out.println("DEBUG instantiateItem 2 " + position);
					}
					return createdFragment;
				}
				return createdFragment;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are kept alive; nothing is removed here.
		}
	}

	@Override
	public void refreshFragments() {
		if (this.standingsFragment != null) {
			this.standingsFragment.refresh();
		}
		if (this.matchesFragment != null) {
			this.matchesFragment.refresh();
		}
		if (this.scorersFragment != null) {
			this.scorersFragment.refresh();
		}
	}

	@Override
	public void updateStageView() {
		TextView stageText = this.stageButton;

		// Zero or below means no stage is selected, and the picker value is left as it was.
		if (this.currentStage <= 0) {
			stageText.setText(getResources().getText(
					R.string.no_information_available));

		} else {
			this.stagePicker.setValue(this.currentStage - 1);

			if ((DataManager.getInstance().getStages() == null)
					|| (currentStage - 1 < 0)
					|| (currentStage - 1 >= DataManager.getInstance()
					.getStages().size())) {

				stageText.setText(getResources().getText(
						R.string.main_screen_stage_title)
						+ " " + this.currentStage);
			} else {

				Stage stage = DataManager.getInstance().getStages()
						.get(this.currentStage - 1);

				if (stage.getName().length() <= 2)
					stageText.setText(getResources().getText(
							R.string.main_screen_stage_title)
							+ " " + stage.getName());
				else
					stageText.setText(stage.getName());
			}
		}

		if (DataManager.getInstance().getMatchesByStage() != null) {
			this.matchesFragment.setData(
					DataManager.getInstance().getMatchesByStage()
							.get(Integer
									.valueOf(currentStage)));
		} else {
			this.matchesFragment.setData(null);
		}

		if (DataManager.getInstance().getStandingsByStage() != null) {
			this.standingsFragment
					.setData(DataManager.getInstance().getStandingsByStage()
							.get(Integer.valueOf(this.currentStage)));
		} else {
			this.standingsFragment.setData(null);
			
		}

		if (DataManager.getInstance().getScorersByStage() != null) {
			this.scorersFragment
					.setData(DataManager.getInstance().getScorersByStage()
							.get
									(Integer.valueOf(this.currentStage)));
		} else {
			this.scorersFragment.setData(null);
		}
	}

	/**
	 * The numbers passed in match the tab positions used by the pager adapter.
	 */
	public void initFragments() {
		this.standingsFragment =
				StandingsFragment.newInstance(1);
		this.scorersFragment =
				ScorersFragment.newInstance(2);
		this.matchesFragment = MatchesFragment.newInstance(0);
	}

	public void toggleStageSelector() {
		// Hiding starts the slide-out and sets GONE at once; showing sets VISIBLE first so the
		// slide-in animation is seen.
		if (this.stageSelectLayout.isShown()) {
			this.stageSelectLayout.startAnimation(this.slideOutAnimation);
			this.stageSelectLayout.setVisibility(View.GONE);
		} else {
			this.stageSelectLayout.setVisibility(View.VISIBLE);
			this.stageSelectLayout.startAnimation(this.slideInAnimation);
		}
	}

	/**
	 * An inner class, so besides the stored activity it also calls the outer activity's methods
	 * directly; the field and the outer instance are the same object.
	 */
	class StageLoadTask extends AsyncTask<Object, String, Object> {

		private Liga1MainActivity activity;
		private Competition competition;

		public StageLoadTask(Liga1MainActivity activity, Competition competition) {
			this.activity = activity;
			this.competition = competition;
		}

		@Override
		protected Object doInBackground(Object[] parameters) {

			// Each prepare step works on the data onSelectionChanged put into DataManager, and the
			// competition is set only after all of them finish.
			DataManager.getInstance().prepareMatches();
			DataManager.getInstance().prepareStages();
			DataManager.getInstance().prepareStandings();
			DataManager.getInstance().prepareScorers();
			DataManager.getInstance().prepareTeams();
			DataManager.getInstance().prepareRounds();
			DataManager.getInstance().prepareGroups();
			DataManager.getInstance().prepareLiveData();

			DataManager.getInstance().setCompetition(
					this.competition.getId(), this.competition);

			return null;
		}

		@Override
		protected void onPostExecute(Object obj) {

			// Runs on the UI thread; fragments redraw before currentStage is replaced with
			// DataManager's current stage.
			refreshFragments();

			currentStage = DataManager.getInstance().getCurrentStage();
			ArrayList<Match> matches = DataManager
					.getInstance().getMatchesByStage()
					.get(Integer.valueOf(this.activity.currentStage));
			// Only the current stage's matches decide whether the 30-second refresh runs.
			if (DataManager.getInstance().hasLiveMatches(matches)) {
				startAutoRefresh();

			} else {

				stopAutoRefresh();
			}

			this.activity.previousStage = this.activity.currentStage;

			// The timer reads competitionId on each run, so storing it here points later refreshes
			// at this competition.
			Liga1MainActivity.this.competitionId = this.competition.getId();

			updateStageView();

			DataManager.getInstance().selectCompetition(
					DataManager.getInstance().getCompetitionKey(this.competition.getId()));

			// The drawer is rebuilt so the competition group and teams appear, and the picker is
			// rebuilt for the new stage list.
			setupDrawerItems();

			setupStageSelector();
		}
	}

	/**
	 * The groups in order: competition group, teams, feedback, rate and, for non-premium users
	 * only, purchase. Icons are keyed by title in a static map, which is replaced on every rebuild.
	 */
	public void setupDrawerItems() {

		drawerTitles = new ArrayList<String>();
		drawerChildren = new HashMap<String, List<Object>>();
		drawerIcons = new HashMap<String, Integer>();
		
		// When the competition group exists its title must be at index 0, because its children are
		// stored under drawerTitles.get(0) below.
		if (DataManager.getInstance().getCompetitionGroup() != null) {
			drawerTitles.add(DataManager.getInstance().getCompetitionGroup().getName());
			drawerIcons.put(DataManager.getInstance().getCompetitionGroup().getName(), R.drawable.ic_achievement_selector);
		}

		if (DataManager.getInstance().getTeams() != null) {
			drawerTitles.add(getResources().getString(
					R.string.drawer_team_title));
			drawerIcons.put(getResources().getString(
					R.string.drawer_team_title), R.drawable.ic_ball_selector);

		}
		drawerTitles.add(getResources().getString(
				R.string.welcome_activity_action_send_feedback));
		drawerIcons.put(getResources().getString(
				R.string.welcome_activity_action_send_feedback), R.drawable.ic_send_selector);

		drawerTitles.add(getResources().getString(
				R.string.welcome_activity_action_rate));
		drawerIcons.put(getResources().getString(
				R.string.welcome_activity_action_rate), R.drawable.ic_star_selector);

		if (!Preferences.getInstance().isPremium()) {
			drawerTitles.add(getResources().getString(
					R.string.welcome_activity_action_purchase_ads_free));
			drawerIcons.put(getResources().getString(
					R.string.welcome_activity_action_purchase_ads_free), R.drawable.ic_creditcard_selector);

		}

		// The privacy text opens the policy page in a browser through an ACTION_VIEW intent.
		TextView privacyText = (TextView) findViewById(R.id.privacyUrl);

		privacyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.publisher.example/privacy/liga1.html"));
				startActivity(browserIntent);
			}
		});

		// Shows the label as "v. " followed by the version name and the version code in
		// parentheses; if the package is not found, the label is left as it was.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String version = pInfo.versionName;
			TextView versionNameText = (TextView) findViewById(R.id.version_name);
			versionNameText.setText("v. " + version + "(" + pInfo.versionCode
					+ ")");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (DataManager.getInstance().getCompetitionGroup() != null) {
			List<Object> achievementChildren = new ArrayList<Object>();

			if (DataManager.getInstance().getCompetitions() != null) {

				for (int i = 0; i < DataManager
						.getInstance().getCompetitions().size(); i++) {

					// Null entries are skipped, so the child list can be shorter than
					// DataManager's list.
					if (DataManager.getInstance().getCompetitions()
							.get(i) != null) {
						achievementChildren.add(DataManager.getInstance().getCompetitions()
								.get(i));
					}
				}
			}

			drawerChildren.put(drawerTitles.get(0),
					achievementChildren);
		}

		if (DataManager.getInstance().getTeams() != null) {
			List<Object> teamChildren = new ArrayList<Object>();

			for (int j = 0; j < DataManager
					.getInstance().getTeams().size(); j++) {
				if (DataManager.getInstance().getTeams()
						.get(j) != null) {
					teamChildren.add(DataManager.getInstance().getTeams()
							.get(j));
				}
			}
			
			drawerChildren.put(getResources().getString(
					R.string.drawer_team_title), teamChildren);
		}

		// A new adapter is built on every call and replaces the list's current one.
		this.drawerAdapter = new DrawerAdapter(this,
				drawerTitles, drawerChildren);

		drawerList.setAdapter(this.drawerAdapter);
	}

	/**
	 * Starts a data load with a different argument from the one onCreate and onNewIntent use.
	 */
	public void refreshData() {
		loadData(2);
	}
	
	public void reloadFragments() {
		// Puts every existing fragment into its loading state, unlike refreshVisibleFragments.
		if (this.standingsFragment != null) {
			this.standingsFragment.showLoading();
		}
		if (this.matchesFragment != null) {
			this.matchesFragment.showLoading();
		}
		if (this.scorersFragment != null) {
			this.scorersFragment.showLoading();
		}
	}
	
	public void refreshVisibleFragments() {
		// Checks run in order standings, matches, scorers, and only the first visible fragment
		// gets the loading view.
		if ((this.standingsFragment != null)
				&& (this.standingsFragment.isVisible())) {
			this.standingsFragment.showLoading();
		} else if ((this.matchesFragment != null)
				&& (this.matchesFragment.isVisible())) {
			this.matchesFragment.showLoading();
		} else if ((this.scorersFragment != null)
				&& (this.scorersFragment.isVisible())) {
			this.scorersFragment.showLoading();
		}
	}

	// Re-fetches the current competition every 30 seconds
	public void startAutoRefresh() {
		if (this.refreshTimer == null) {
			this.refreshTimer = new Timer();
		}

		if (!timerScheduled) {
			try {
				// The first run has no delay, so a fetch happens as soon as the timer starts; each
				// run moves to the UI thread before calling fetchData.
				this.refreshTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						Liga1MainActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fetchData(
										285,
										competitionId,
										2);
							}
						});
					}
				}, 0L, 30000L);
			} catch (IllegalStateException e) {
				// The previous timer was cancelled and cannot be reused
				this.refreshTimer = new Timer();
				this.refreshTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						Liga1MainActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fetchData(
										285,
										competitionId,
										2);
							}
						});
					}
				}, 0L, 30000L);
			}
		}

		// Set on every call, so later calls add nothing until stopAutoRefresh clears it.
		timerScheduled = true;
	}

	public void stopAutoRefresh() {
		// Cancelling keeps the Timer object, so the next start takes the catch path and builds a
		// new one.
		if (this.refreshTimer != null)
			this.refreshTimer.cancel();

		timerScheduled = false;
	}
	
	
}
