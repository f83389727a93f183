/*
 * Drives Liga1MainActivity end to end under Robolectric against a local HTTP server, which serves
 * JSON copied into a fresh temporary folder for each test. startServer copies the data, starts the
 * server on a free port and stores its address as the app's server_url before any activity exists.
 * Tests then edit the copied files to shape what the app loads, open the screen, act through
 * clicks and drawer items, and assert on visible text, started intents, toasts and logged tracker
 * hits. Each test must set activity, because stop ends that activity's auto refresh after shutting
 * the server down.
 */
package com.renvato.liga1.activities;

import static com.renvato.liga1.Screens.rows;
import static com.renvato.liga1.Screens.text;
import static com.renvato.liga1.Screens.waitFor;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import billing.Billing;

import classic2.soccer.league.isr.R;

import com.renvato.liga1.Liga1Application;
import com.renvato.liga1.Screens;
import com.renvato.liga1.data.Preferences;
import com.renvato.liga1.fragments.MatchesFragment;
import com.renvato.liga1.fragments.ScorersFragment;
import com.renvato.liga1.fragments.StandingsFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import server.LeagueServer;

/** What the app does, through Liga1MainActivity, against the league server stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private HttpServer server;
	private Liga1MainActivity activity;

	@Before
	public void startServer() throws Exception {
		// Copying into the temporary folder means a test's edits never touch stubs/data, and every
		// test starts from the same three documents.
		for (String name : asList("competitions.json", "competition/1.json", "competition/2.json")) {
			new File(data.getRoot(), name).getParentFile().mkdirs();
			Files.copy(new File("stubs/data", name).toPath(), new File(data.getRoot(), name).toPath());
		}
		// Port 0 lets the system pick a free port; the port actually bound is read back just
		// below.
		server = LeagueServer.start(data.getRoot(), 0);
		prefs().putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
	}

	@After
	public void stop() {
		server.stop(0);
		// This throws if a test never assigned activity, so every test opens one.
		activity.stopAutoRefresh();
	}

	private static android.content.SharedPreferences.Editor prefs() {
		return Liga1Application.getInstance().getSharedPreferences("liga1", 0).edit();
	}

	private void edit(String name, String from, String to) throws Exception {
		Path path = new File(data.getRoot(), name).toPath();
		// replace swaps every occurrence, not only the first, so the from text must be unique
		// wherever a single change is meant.
		Files.write(path, new String(Files.readAllBytes(path), "UTF-8").replace(from, to).getBytes("UTF-8"));
	}

	/** Opens the main screen with no live match: the current stage is then the Final. */
	private void open() throws Exception {
		edit("competition/1.json", "\"live\"", "\"finished\"");
		// The edit lands before the activity starts, so its first load already sees the finished
		// match.
		activity = Screens.open();
	}

	private void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		click(activity.findViewById(id));
	}

	private void tab(int position) {
		click(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position));
	}

	private ExpandableListView drawer() {
		return (ExpandableListView) activity.findViewById(R.id.left_drawer);
	}

	private String stage() {
		return text(activity, R.id.stage_button);
	}

	/** The screen or intent that the activity started last, by class or by action and data. */
	private static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// For an explicit intent this keeps the simple class name, so a component ending in
		// ".SubscribeActivity" gives "SubscribeActivity"; otherwise it gives the action, a space
		// and the data URI. getNextStartedActivity removes the intent it returns, so successive
		// calls walk the started intents in order.
		return intent.getComponent() != null ? intent.getComponent().getClassName().replaceAll(".*\\.", "") : intent.getAction() + " " + intent.getData();
	}

	private boolean scheduled() throws Exception {
		// Reads the private timerScheduled field by reflection; renaming that field makes this
		// helper throw NoSuchFieldException.
		java.lang.reflect.Field scheduled = Liga1MainActivity.class.getDeclaredField("timerScheduled");
		scheduled.setAccessible(true);
		return scheduled.getBoolean(activity);
	}

	private static String hits() {
		// The hits print as their field maps, so tests search this string for pairs such as
		// action=tab-change.
		return ShadowLog.getLogsForTag("Tracker").toString();
	}

	@Test
	public void startOpensHelpOnceAndShowsTheCurrentStage() throws Exception {
		// Keeps the controller so the same activity can be recreated and destroyed later in the
		// test.
		org.robolectric.android.controller.ActivityController<Liga1MainActivity> start = Robolectric.buildActivity(Liga1MainActivity.class).setup();
		activity = start.get();
		assertEquals("HelpOverlayActivity", started(activity));
		waitFor(() -> stage().equals("Stage 2"));
		// With a live match, the screen opens on Stage 2, and its second row is that match.
		assertEquals("Eagles 1 - 0 Lions   (live)", rows(activity, MatchesFragment.class).get(1));
		activity = start.recreate().get();
		// After recreation the same two Stage 2 rows load again.
		waitFor(() -> rows(activity, MatchesFragment.class).size() == 2);
		start.destroy();
		// Once the activity is destroyed, no refresh stays scheduled.
		assertFalse(scheduled());
		open();
		assertEquals("Final", stage());
		// A second start opens no help screen, because help opens on the first start only.
		assertEquals(null, shadowOf(Robolectric.setupActivity(Liga1MainActivity.class)).getNextStartedActivity());
	}

	@Test
	public void tabsShowTheStagesRowsAndAnErrorWhenEmpty() throws Exception {
		open();
		// The Final holds this single match.
		assertEquals(singletonList("Lions - Wolves   2026-12-20 20:00"), rows(activity, MatchesFragment.class));
		tab(2);
		// The Final has no scorer rows, so rows returns the list's empty text.
		assertEquals(singletonList("Service not available"), rows(activity, ScorersFragment.class));
		// Stepping right from the Final wraps to Stage 1, which has scorers.
		click(R.id.buttonRight);
		assertEquals(asList("Ana Pop (Lions)   2"), rows(activity, ScorersFragment.class));
		tab(1);
		// Groups sort before points. Lions (3) then Tigers (0) are numbered 1 and 2, and Wolves
		// starts the next group, so placeAfter numbers it 1 again.
		assertEquals(asList("1. Lions   1   3", "2. Tigers   1   0", "1. Wolves   1   1", "2. Eagles   1   1"),
				rows(activity, StandingsFragment.class));
		assertTrue(hits().contains("action=tab-change"));
	}

	@Test
	public void disabledServiceIsToldAndScorersStopLoading() throws Exception {
		// Every "true" in the list document turns to "false", which disables the service.
		edit("competitions.json", "true", "false");
		open();
		// The disabled service is reported in a toast when the screen opens.
		assertEquals("Service not available", ShadowToast.getTextOfLatestToast());
		tab(2);
		// With the service off, the scorers tab shows a different empty text from the one for a
		// stage without scorers.
		assertEquals(singletonList("No information available"), rows(activity, ScorersFragment.class));
	}

	@Test
	public void stagesStepAndWrapAndArePicked() throws Exception {
		open();
		// Three stages, Stage 1, Stage 2 and Final, wrap both ways: right from the Final gives
		// Stage 1.
		click(R.id.buttonRight);
		assertEquals("Stage 1", stage());
		click(R.id.buttonLeft);
		// The first left click wraps back to the Final, and the second reaches Stage 2.
		click(R.id.buttonLeft);
		assertEquals("Stage 2", stage());
		assertTrue(hits().contains("action=stage-change"));
		View picker = activity.findViewById(R.id.layout_stage_select);
		click(R.id.stage_button);
		((android.widget.NumberPicker) activity.findViewById(R.id.stage_picker)).setValue(2);
		// Picker value 2 selects the third stage, the Final, and confirming hides the picker.
		click(R.id.selectStageButton);
		assertEquals("Final", stage());
		assertEquals(View.GONE, picker.getVisibility());
		click(R.id.stage_button);
		// Back closes an open picker, so the picker is hidden again.
		activity.onBackPressed();
		assertEquals(View.GONE, picker.getVisibility());
	}

	@Test
	public void choosingACompetitionFetchesItAndTheNextStartOpensIt() throws Exception {
		open();
		drawer().expandGroup(0);
		// Expanding group 0 first puts its children into the flat list, so that flat position 2
		// reaches one of them; here it selects the second competition.
		drawer().performItemClick(null, 2, 0);
		waitFor(() -> stage().equals("Cup final"));
		assertEquals(singletonList("Bears - Foxes   2026-12-27 19:00"), rows(activity, MatchesFragment.class));
		assertTrue(hits().contains("action=drawer-selection"));
		// A fresh open comes back to the competition chosen before, so the choice is kept across
		// starts.
		activity = Screens.open();
		waitFor(() -> stage().equals("Cup final"));
	}

	@Test
	public void teamsAreFilteredAndOpenTheTeamScreen() throws Exception {
		open();
		SearchView search = (SearchView) activity.findViewById(R.id.search);
		// The filter ignores case: "LI" leaves one of the four teams, Lions.
		search.setQuery("LI", false);
		assertEquals(1, drawer().getExpandableListAdapter().getChildrenCount(1));
		search.setQuery("", false);
		assertEquals(4, drawer().getExpandableListAdapter().getChildrenCount(1));
		// Clicking a team starts an intent that this test builds the team screen from, so the
		// extras that intent carries decide what that screen shows.
		drawer().performItemClick(null, 3, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// TreeMap sorts a hit's keys as action, category, label and joins them with ", ", so
		// category and label sit next to each other in the hit string.
		assertTrue(hits().contains("category=team, label=Lions"));
		TeamMatchesActivity team = Robolectric.buildActivity(TeamMatchesActivity.class, intent).setup().get();
		assertEquals("Lions", team.getTitle());
		// Lions play in three matches across the competition.
		assertEquals(3, team.getListAdapter().getCount());
	}

	@Test
	public void drawerCommandsSendTheirIntents() throws Exception {
		open();
		assertEquals("v. 2.0(15)", text(activity, R.id.version_name));
		drawer().performItemClick(null, 2, 2);
		// Each drawer command starts one intent, and started pops them in order, so clicks and
		// asserts must alternate.
		assertEquals("android.intent.action.SENDTO mailto:feedback@publisher.example", started(activity));
		drawer().performItemClick(null, 3, 3);
		assertEquals("android.intent.action.VIEW market://details?id=classic2.soccer.league.isr", started(activity));
		drawer().performItemClick(null, 4, 4);
		assertEquals("SubscribeActivity", started(activity));
		click(R.id.privacyUrl);
		assertEquals("android.intent.action.VIEW http://www.publisher.example/privacy/liga1.html", started(activity));
		// With premium set, the subscribe command shows a toast instead of starting
		// SubscribeActivity.
		Preferences.getInstance().setPremium(true);
		drawer().performItemClick(null, 4, 4);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congratulations"));
		activity.onSelectionChanged(null);
		// After onSelectionChanged, the same drawer click at position 2 now starts the store page
		// rather than the mail intent.
		drawer().performItemClick(null, 2, 2);
		assertEquals("android.intent.action.VIEW market://details?id=classic2.soccer.league.isr", started(activity));
	}

	@Test
	public void notificationsAreSwitchedAndKept() throws Exception {
		open();
		click(R.id.notifcations_button);
		// The dialog is built from the intent that the notifications button started; clicking its
		// content turns notifications on.
		Activity dialog = Robolectric.buildActivity(ActivateNotificationsDialogActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(Preferences.getInstance().isNotificationsEnabled());
	}

	@Test
	public void liveStageIsFetchedAgainUntilNoneIsLive() throws Exception {
		activity = Screens.open();
		assertTrue(rows(activity, MatchesFragment.class).contains("Eagles 1 - 0 Lions   (live)"));
		// Turns the live 1 - 0 match into a finished 2 - 0. The from text must match the file
		// exactly, spacing included.
		edit("competition/1.json", "1,\"awayGoals\":0,\"status\":\"live\"", "2,\"awayGoals\":0,\"status\":\"finished\"");
		activity.stopAutoRefresh();
		// Restarting the refresh makes the activity read the edited file. With no match live, the
		// current stage becomes the Final and the timer stops being scheduled.
		activity.startAutoRefresh();
		waitFor(() -> stage().equals("Final"));
		waitFor(() -> !scheduled());
		// Left from the Final gives Stage 2, where the match now shows without "(live)".
		click(R.id.buttonLeft);
		assertTrue(rows(activity, MatchesFragment.class).contains("Eagles 2 - 0 Lions"));
	}

	@Test
	public void resultsAndIntentsMoveReloadAndClear() throws Exception {
		open();
		// A result carrying current_stage 1 moves the screen to Stage 1.
		activity.onActivityResult(400, Activity.RESULT_OK, new Intent().putExtra("current_stage", 1));
		assertEquals("Stage 1", stage());
		activity.onActivityResult(245, Activity.RESULT_OK, new Intent());
		edit("competition/1.json", "Final", "Last round");
		// Every "Final" in the document is renamed, and the force_refresh intent makes the new
		// name show.
		activity.onNewIntent(new Intent().putExtra("force_refresh", true));
		waitFor(() -> stage().equals("Last round"));
		edit("competition/1.json", "Last round", "Decider");
		// refreshData reloads as well, so the second rename shows too.
		activity.refreshData();
		waitFor(() -> stage().equals("Decider"));
		activity.onSelectionChanged(null);
		click(R.id.buttonRight);
		click(R.id.buttonLeft);
		click(R.id.stage_button);
		// After onSelectionChanged(null), the stage button shows this text, and neither the step
		// buttons nor the stage button open the picker.
		assertEquals("No information available", stage());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_stage_select).getVisibility());
	}

	@Test
	public void failedRequestsAreTriedAgainThenTabsSayServiceNotAvailable() throws Exception {
		open();
		activity.fetchData(285, 9, 3);
		waitFor(() -> rows(activity, MatchesFragment.class).equals(singletonList("Service not available")));
		// The test expects exactly three BaseActivity log entries before the matches tab shows its
		// error text.
		assertEquals(3, ShadowLog.getLogsForTag("BaseActivity").size());
		server.stop(0);
		// With the server stopped, the refresh cannot connect, and the standings tab shows the
		// same error text.
		activity.refreshData();
		waitFor(() -> rows(activity, StandingsFragment.class).equals(singletonList("Service not available")));
	}

	@Test
	public void resumeOpensTheOfferWhenDueAndTheReplacement() throws Exception {
		String replacement = "\"replacement\": \"market://details?id=new.app\"";
		edit("competitions.json", "\"enabled\":true", replacement);
		// Sets last_offer 15 days (15 × 86,400,000 ms) back and stores the replacement in the
		// saved configuration, so both screens are due as soon as the activity starts.
		prefs().putLong("last_offer", System.currentTimeMillis() - 15 * 86400000L).putString("configuration", "{" + replacement + "}").commit();
		activity = Robolectric.setupActivity(Liga1MainActivity.class);
		// Intents are popped in the order they were started: the replacement screen comes first,
		// then the offer.
		assertEquals("ReplacementActivity", started(activity));
		assertEquals("SubscribeActivity", started(activity));
		assertTrue(hits().contains("action=Liga1MainActivity"));
		Activity store = Robolectric.setupActivity(ReplacementActivity.class);
		store.findViewById(R.id.action).performClick();
		assertEquals("android.intent.action.VIEW market://details?id=new.app", started(store));
	}

	@Test
	public void offerIsDueAfterTheDaysAndOnlyAPaidPurchaseMakesThePremium() throws Exception {
		open();
		prefs().putLong("last_offer", System.currentTimeMillis() - 13 * 86400000L).commit();
		// Only 13 days have passed, fewer than the 14 given, so nothing starts.
		SubscribeActivity.showOfferIfDue(activity, 14);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		Activity offer = Robolectric.setupActivity(SubscribeActivity.class);
		click(offer.findViewById(R.id.action));
		// Billing answers unpaid until setPaid(true) is called, so premium stays off.
		assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
		assertFalse(Preferences.getInstance().isPremium());
		Billing.setPaid(true);
		click(offer.findViewById(R.id.action));
		// paid is a static flag, so it is reset at once and later purchases answer unpaid again.
		Billing.setPaid(false);
		assertTrue(Preferences.getInstance().isPremium() && offer.isFinishing());
		prefs().putLong("last_offer", 1L).commit();
		// last_offer at 1 ms after the epoch is long past 14 days, yet no offer starts once
		// premium is set.
		SubscribeActivity.showOfferIfDue(activity, 14);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
