/*
 * Covers playing a link or a favourite, and editing the favourites list, against AppServer. A
 * create listener captures each MediaPlayer the app builds. media registers the info that
 * ShadowMediaPlayer needs to prepare a given address. Some tests hold the server's monitor to
 * delay its replies, so they can act on a screen before its data arrives. Others stop the server
 * to run a screen without any network.
 */
package act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.App;

import com.example.aplayer.R;

import info.Info_Collection;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

public class FavouritesTest extends AppTest {
	private static final String LINK = "http://127.0.0.1/films/a.mp4";
	private MediaPlayer player;

	@Before
	public void watchThePlayer() {
		// Each new player overwrites the field, so it always refers to the most recently created
		// player, which in these tests is Act_Player's.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
	}

	/** The device holds the media at this address. */
	private static void media(String address) {
		// MediaInfo gives a duration of 60000 ms and a preparation delay of 0, so preparation
		// completes as soon as the looper runs.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new MediaInfo(60000, 0));
	}

	private static Activity favourites(Activity hub) {
		click(hub, R.id.iv_collection);
		Activity collection = next(Act_Function_Collection.class);
		// The adapter is set only after the favourites request has finished, so this waits for it;
		// editWorksBeforeAndWithoutTheList relies on that happening even with the server stopped.
		await(() -> list(collection).getAdapter() != null);
		return collection;
	}

	private static ListView list(Activity collection) {
		return (ListView) collection.findViewById(R.id.lv_list);
	}

	/** The text of a view in a row that the list shows. */
	private static TextView row(Activity collection, int position, int id) {
		// A ListView has no child rows until it is laid out; populateItems builds them, so
		// getChildAt can reach the row views.
		shadowOf(list(collection)).populateItems();
		return (TextView) list(collection).getChildAt(position).findViewById(id);
	}

	@Test
	public void linkPlaysPausesAndIsReleasedOnBack() {
		click(login(USER, PASSWORD), R.id.iv_open);
		Activity open = next(Act_Function_Open.class);
		type(open, R.id.et_link, LINK);
		media(LINK);
		click(open, R.id.tv_parse);
		ActivityController<Act_Player> controller = nextController(Act_Player.class);
		Act_Player play = controller.get();
		assertEquals(LINK, text(play, R.id.tv_filmName));
		// Playback starts only when onPrepared runs on the looper, so this polls instead of
		// asserting at once.
		await(() -> player.isPlaying());
		click(play, R.id.iv_control);
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.play, image(play, R.id.iv_control));
		click(play, R.id.iv_control);
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.pause, image(play, R.id.iv_control));
		click(play, R.id.iv_back);
		assertTrue(play.isFinishing());
		// Back only marks the activity as finishing; destroying it through the controller runs
		// onDestroy, whose release must leave the player in the END state.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void emptyLinkIsRefused() {
		click(login(USER, PASSWORD), R.id.iv_open);
		click(next(Act_Function_Open.class), R.id.tv_parse);
		awaitToast("请先填写资源链接!");
	}

	@Test
	public void favouritePlaysFromItsAddress() throws Exception {
		server.addFavourite(USER, "Film A", "h1", "2", "1");
		// The address is built the same way Act_Player builds it, so media is registered for
		// exactly the URL the player will open; ct and id do not enter the address.
		String address = Act_Player.getPlayUrl(new Info_Collection("Film A", "h1", "2", "0", "1", "0"));
		assertTrue(address.startsWith(App.getPostUrl()));
		media(address);
		Activity collection = favourites(login(USER, PASSWORD));
		assertEquals(1, list(collection).getAdapter().getCount());
		assertEquals("Film A", row(collection, 0, R.id.tv_name).getText().toString());
		row(collection, 0, R.id.tv_action).performClick();
		Activity play = next(Act_Player.class);
		assertEquals("Film A", text(play, R.id.tv_filmName));
		await(() -> player.isPlaying());
	}

	@Test
	public void editSwitchesToDeleteWhichRemovesTheFavourite() throws Exception {
		server.addFavourite(USER, "Film A", "h1", "2", "1");
		server.addFavourite(USER, "Film B", "h2", "1", "1");
		server.addFavourite(USER, "Film C", "h3", "1", "1");
		Activity collection = favourites(login(USER, PASSWORD));
		click(collection, R.id.tv_editor);
		assertEquals("完成", text(collection, R.id.tv_editor));
		TextView first = row(collection, 0, R.id.tv_action);
		TextView second = row(collection, 1, R.id.tv_action);
		assertEquals("删除", first.getText().toString());
		first.performClick();
		// The loop is bounded at 200 rounds of 20 ms. The reply it waits for is left unrun, so the
		// second tap acts on rows that still include the first favourite.
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20); // till the first reply waits on the main thread
		}
		second.performClick(); // before the list has dropped the first row
		await(() -> list(collection).getCount() == 1); // the count that the list on screen knows
		assertEquals("Film C", row(collection, 0, R.id.tv_name).getText().toString());
		// Both deletes reached the server: of the three favourites, only Film C is left there as
		// well.
		assertEquals(1, server.countFavourites(USER));
		click(collection, R.id.tv_editor);
		assertEquals("编辑", text(collection, R.id.tv_editor));
		assertEquals("播放", row(collection, 0, R.id.tv_action).getText().toString());
	}

	@Test
	public void editWorksBeforeAndWithoutTheList() {
		Activity hub = login(USER, PASSWORD);
		// handle is synchronized on the server, so while this block holds the monitor no reply can
		// be sent; the edit tap therefore lands before the list exists.
		synchronized (server) { // before the list arrives
			click(hub, R.id.iv_collection);
			click(next(Act_Function_Collection.class), R.id.tv_editor);
		}
		// With the server stopped the favourites request fails, yet the adapter must still appear
		// and the edit toggle must still switch.
		server.stop(); // no network
		Activity collection = favourites(hub);
		click(collection, R.id.tv_editor);
		assertEquals("完成", text(collection, R.id.tv_editor));
	}

	@Test
	public void refusalsShowTheServersMsg() throws Exception {
		String id = server.addFavourite(USER, "Film A", "h1", "2", "1");
		Activity hub = login(USER, PASSWORD);
		String session = App.currentUserCookie;
		// The server holds no session for this cookie, so it refuses every request that needs a
		// user, and the app must show the server's msg as a toast.
		App.currentUserCookie = "session=gone";
		favourites(hub);
		awaitToast("请先登录");

		App.currentUserCookie = session;
		Activity collection = favourites(hub);
		click(collection, R.id.tv_editor);
		// A direct request made with the real session deletes the favourite behind the app's back,
		// so the row still on screen names an id the server no longer has.
		HttpURLConnection elsewhere = (HttpURLConnection) new URL(
				App.getPostUrl() + "server/?r=www/default/pc&do=fav&method=del&id=" + id).openConnection();
		elsewhere.setRequestProperty("Cookie", session);
		assertEquals(200, elsewhere.getResponseCode()); // deleted elsewhere meanwhile
		row(collection, 0, R.id.tv_action).performClick();
		awaitToast("该收藏不存在");
	}
}
