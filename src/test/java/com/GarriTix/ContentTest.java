/*
 * Robolectric tests for the Axe_Content screen, opened with a section name in the strType extra,
 * against the local server serving stubs/content.txt for the whole class. In a section's
 * TableLayout each item takes two children, and the first child of an item's row holds its
 * thumbnail LoaderImageView. Host.until polls the main looper while the download threads run. The
 * tests cover the photo, video, wallpaper and theme lists, the two web page sections, no network,
 * an unreachable server, a malformed reply and reopening a section without fetching it again.
 */
package com.GarriTix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

// The content sections
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	Context app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class; tests that swap the data file restart it on
		// stubs/content.txt in their finally block.
		Host.startServer("stubs/content.txt");
	}

	Axe_Content open(String section) {
		// setup runs create, start and resume, so the section's loading has begun when this
		// returns.
		return Robolectric.buildActivity(Axe_Content.class, new Intent().putExtra("strType", section)).setup().get();
	}

	// Waits for the list of a section, with each thumbnail downloaded
	TableLayout list(Axe_Content content, int table, int items) {
		// Two items means 4 children; the wait also needs the progress dialog gone and the last
		// thumbnail's bitmap 64 pixels wide.
		TableLayout list = (TableLayout) content.findViewById(table);
		Host.until(() -> list.getChildCount() == 2 * items && !content._progressDialog.isShowing()
				&& width(thumbnail(list, items - 1)) == 64);
		return list;
	}

	LoaderImageView thumbnail(TableLayout list, int item) {
		// The first child of row 2*item is either the loader itself or a group that wraps it.
		View image = ((ViewGroup) list.getChildAt(2 * item)).getChildAt(0);
		return (LoaderImageView) (image instanceof LoaderImageView ? image : ((ViewGroup) image).getChildAt(0));
	}

	// The width of the image a LoaderImageView shows, 0 while it loads
	static int width(LoaderImageView loader) {
		// Child 1 of the loader is its ImageView; child 0 is the spinner.
		BitmapDrawable image = (BitmapDrawable) ((ImageView) loader.getChildAt(1)).getDrawable();
		// The drawable stays null until the posted swap sets it, which gives 0.
		return image == null ? 0 : image.getBitmap().getWidth();
	}

	// The text and buttons of the first item, in the order they stand
	View part(TableLayout list, int index) {
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// Index 0 is the title text and later indexes are the buttons in layout order, counted
		// inside the row's second child.
		return leaves((ViewGroup) row.getChildAt(1), new ArrayList<View>()).get(index);
	}

	/**
	 * A depth-first walk that appends only non-group views, so wrapping layouts never take up an
	 * index.
	 */
	static List<View> leaves(ViewGroup group, List<View> found) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				leaves((ViewGroup) child, found);
			} else {
				found.add(child);
			}
		}
		return found;
	}

	LoaderImageView preview(Dialog dialog, String name) {
		// Checks the preview dialog's caption before returning its image loader, the first child
		// of the image container.
		assertEquals(name, ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		return (LoaderImageView) ((ViewGroup) dialog.findViewById(R.id.layout_image)).getChildAt(0);
	}

	@Test
	public void photosListAndViewShowsTheFullImage() {
		Axe_Content content = open("pic");
		TableLayout list = list(content, R.id.tableLayout1, 2);
		// The photo panel must be the visible one for this section.
		assertEquals(View.VISIBLE, content.findViewById(R.id.photo_view).getVisibility());
		assertEquals("Angel at the beach", ((TextView) part(list, 0)).getText().toString());
		assertEquals("View", ((TextView) part(list, 1)).getText().toString());
		Host.click(part(list, 1));
		LoaderImageView full = preview(ShadowDialog.getLatestDialog(), "Angel at the beach");
		// The full image is expected at 240 pixels, unlike the 64 pixel thumbnail, so the larger
		// file must have loaded.
		Host.until(() -> width(full) == 240);
	}

	@Test
	public void withoutConnectionNetworkErrorLeadsToMenu() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, as seen through the connectivity service.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		open("pic");
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Network Error", shadowOf(error).getTitle());
		// The positive button must lead to MenuScreen.
		Host.click(error.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(MenuScreen.class.getName(), Host.started().getComponent().getClassName());
	}

	@Test
	public void standInDownGivesNetworkProblemAndEndsTheProgress() throws Exception {
		String[] sections = { "pic", "video", "wallpaper", "theme" };
		int[] tables = { R.id.tableLayout1, R.id.tableLayout2, R.id.tableLayout3, R.id.tableLayout4 };
		// Pointing the SOCKS proxy at a closed port makes every connection fail while the device
		// still reports a network.
		Host.socks(Host.deadPort());
		try {
			for (int i = 0; i < sections.length; i++) {
				Axe_Content content = open(sections[i]);
				// Toasts add up across the loop, so section i waits for toast number i+1, for
				// example the third section for toast 3.
				int toasts = i + 1;
				Host.until(() -> ShadowToast.shownToastCount() == toasts);
				assertEquals("Network problem", ShadowToast.getTextOfLatestToast());
				assertFalse(sections[i], content._progressDialog.isShowing());
				assertEquals(0, ((TableLayout) content.findViewById(tables[i])).getChildCount());
			}
		} finally {
			// Restores the proxy so later tests reach the server again.
			Host.socks(Host.port);
		}
	}

	@Test
	public void unreadableReplyShowsTheErrorAndIsAskedAgain() throws Exception {
		Path data = Files.createTempFile("content", ".txt");
		// A row with an empty third field; the test expects the reply to be rejected with an error
		// dialog.
		Files.write(data, "1|photo||thumb.png|photo.png\n".getBytes());
		Host.startServer(data.toString());
		try {
			Axe_Content content = open("pic");
			Host.until(() -> !content._progressDialog.isShowing());
			assertEquals("Network Error", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
			assertEquals(0, ((TableLayout) content.findViewById(R.id.tableLayout1)).getChildCount());
			// The file is rewritten in place; the retry relies on the server reading it again.
			Files.write(data, "1|photo|Angel at the beach|thumb.png|photo.png\n".getBytes());
			// Tapping the section button after a failure must fetch again.
			Host.click(content.findViewById(R.id.photos));
			TableLayout list = (TableLayout) content.findViewById(R.id.tableLayout1);
			Host.until(() -> list.getChildCount() == 2);
			assertEquals("Angel at the beach", ((TextView) part(list, 0)).getText().toString());
		} finally {
			// Puts the server back on the shared data file for the other tests.
			Host.startServer("stubs/content.txt");
		}
	}

	@Test
	public void imageLoaderWithProgressWorksFromAWorkerThread() throws Exception {
		Axe_Content content = open("spot");
		// Called on a plain thread rather than the main looper, to check that the loader can show
		// its progress dialog from there.
		FutureTask<Drawable> load = new FutureTask<>(() -> content.LoadCertainImageFromWebOperations("http://127.0.0.1:" + Host.port + "/files/photo.png"));
		new Thread(load).start();
		// until keeps idling the main looper, so the dialog work posted by the worker runs while
		// it waits.
		Host.until(load::isDone);
		assertEquals(240, ((BitmapDrawable) load.get()).getBitmap().getWidth());
		// A dialog titled Loading Data was made and has been dismissed by the time the load
		// returns.
		assertEquals("Loading Data", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sectionOpenedAgainIsNotFetchedAgain() throws Exception {
		Axe_Content content = open("pic");
		TableLayout list = list(content, R.id.tableLayout1, 2);
		// Any new fetch would now fail with a toast, so no toast and the same rows prove the
		// loaded list was reused.
		Host.socks(Host.deadPort());
		try {
			Host.click(content.findViewById(R.id.photos));
			assertEquals(4, list.getChildCount());
			assertFalse(content._progressDialog.isShowing());
			assertNull(ShadowToast.getTextOfLatestToast());
		} finally {
			Host.socks(Host.port);
		}
	}

	@Test
	public void videoPlayOpensThePlayerOnTheItemsAddress() {
		TableLayout list = list(open("video"), R.id.tableLayout2, 1);
		assertEquals("Angel dance", ((TextView) part(list, 0)).getText().toString());
		// Index 1 is the play button, which hands the item's address to the player screen.
		Host.click(part(list, 1));
		Intent play = Host.started();
		assertEquals("http://127.0.0.1:" + Host.port + "/files/clip.mp4", play.getStringExtra("VideoUrl"));
		Axe_viewVideo player = Robolectric.buildActivity(Axe_viewVideo.class, play).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView1));
		assertEquals(play.getStringExtra("VideoUrl"), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("Buffering", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		// Back must stop playback and finish the player.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		assertTrue(player.isFinishing());
	}

	@Test
	public void wallpaperDownloadSavesTheImageOnTheSdCard() throws Exception {
		// Saving needs mounted external storage.
		Host.device();
		TableLayout list = list(open("wallpaper"), R.id.tableLayout3, 2);
		assertEquals("Angel in red", ((TextView) part(list, 0)).getText().toString());
		Host.click(part(list, 1));
		Host.until(() -> "Wallpaper saved in AXE_Wallpaper folder on your SDCard".equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(Environment.getExternalStorageDirectory(), "AXE_Wallpaper/Angel in red.png");
		// Byte-for-byte equal to the served file, so the image is saved unchanged.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/wallpaper.png")), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void wallpaperWithoutSdCardIsNotSaved() {
		TableLayout list = list(open("wallpaper"), R.id.tableLayout3, 2);
		Host.click(part(list, 1));
		assertEquals("SDCard Not Present", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void themePreviewAndDownloadWithoutLauncher() {
		TableLayout list = list(open("theme"), R.id.tableLayout4, 1);
		Host.click(part(list, 1));
		LoaderImageView full = preview(ShadowDialog.getLatestDialog(), "Angel night");
		Host.until(() -> width(full) == 240);
		// Index 2 is the download button; without the launcher installed it shows a dialog with
		// two links.
		Host.click(part(list, 2));
		Dialog links = ShadowDialog.getLatestDialog();
		// Each link starts a market page view: first the launcher, then the theme.
		Host.click(links.findViewById(R.id.spinner1));
		assertEquals("market://details?id=org.adw.launcher", Host.started().getDataString());
		Host.click(links.findViewById(R.id.spinner2));
		assertEquals("market://details?id=com.axe.angelstheme", Host.started().getDataString());
	}

	@Test
	public void themeDownloadWithLauncherOpensTheThemesLink() {
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = "org.adw.launcher";
		// Registers the launcher package as installed, so the download goes straight to the theme
		// link.
		shadowOf(app.getPackageManager()).installPackage(launcher);
		TableLayout list = list(open("theme"), R.id.tableLayout4, 1);
		Dialog before = ShadowDialog.getLatestDialog();
		Host.click(part(list, 2));
		assertEquals("market://details?id=com.axe.angelstheme", Host.started().getDataString());
		// No new dialog was shown.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void spotAndFacebookLoadTheirPagesAndKeepLinksInside() {
		String[][] pages = { { "spot", "http://203.0.113.17/Axe_API/axe_spot/index.htm" },
				{ "fb", "http://www.facebook.com/examplefanpage" } };
		for (String[] page : pages) {
			Axe_Content content = open(page[0]);
			assertEquals(View.VISIBLE, content.findViewById(R.id.facebook_view).getVisibility());
			WebView web = (WebView) content.findViewById(R.id.WebView01);
			assertEquals(page[1], shadowOf(web).getLastLoadedUrl());
			// Returning true after loading the URL into the same WebView keeps links inside the
			// app instead of handing them to a browser.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page[1] + "?next"));
			assertEquals(page[1] + "?next", shadowOf(web).getLastLoadedUrl());
		}
	}
}
