/*
 * Drives the recharge screen and the Alipay payment screen against AppServer's four plans and the
 * PayTask stub. recharge() waits until the last price row is filled, because the prices arrive in
 * a server reply after the screen has opened.
 */
package act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.App;

import com.alipay.sdk.app.PayTask;
import com.example.aplayer.R;

import info.Info_CreatePayForm;

import org.junit.Test;

import pay.zfb.Act_Pay_ZFB;

public class PayTest extends AppTest {

	private static Activity recharge() {
		click(login(USER, PASSWORD), R.id.iv_user);
		click(next(Act_Function_User.class), R.id.bt_pay);
		Activity pay = next(Act_User_Pay.class);
		await(() -> text(pay, R.id.tv_price4).length() > 0);
		return pay;
	}

	@Test
	public void rechargeOpensThePaymentThatAnswersUnpaidUnlessPaid() {
		Activity recharge = recharge();
		// AppServer's plans of 1, 3, 6 and 12 months at 10, 28, 50 and 90 appear as months/price
		// labels; the first and fourth rows are checked.
		assertEquals("1月/10元", text(recharge, R.id.tv_price1));
		assertEquals("12月/90元", text(recharge, R.id.tv_price4));
		click(recharge, R.id.rl_pay2);
		assertEquals(R.drawable.select_no, image(recharge, R.id.iv_price1));
		assertEquals(R.drawable.select_yes, image(recharge, R.id.iv_price2));
		// Choosing the second row sets App's goods statics, which Act_Pay_ZFB later shows: 3
		// months for 28.
		assertEquals(3, App.goodsPayTime);
		assertEquals("3月/28元", App.goodsDescript);
		assertEquals("28元", App.goodsPrice);
		click(recharge, R.id.bt_payAtOnce);
		Activity pay = next(Act_Pay_ZFB.class);
		Info_CreatePayForm order = (Info_CreatePayForm) pay.getIntent().getSerializableExtra("ID_SIGN");
		// The order string that AppServer builds carries the chosen plan's price as total_fee.
		assertTrue(order.getPayInfo().contains("total_fee=\"28\""));
		assertNotNull(pay.getIntent().getSerializableExtra("AGENT_INFO"));
		assertEquals(App.goodsName, text(pay, R.id.productName));
		assertEquals("3月/28元", text(pay, R.id.productDescript));
		assertEquals("28元", text(pay, R.id.productPrice));
		click(pay, R.id.pay);
		awaitToast("支付失败");
		// The stub answers unpaid until it is switched, so the same screen is tapped twice to see
		// both outcomes.
		PayTask.answerPaid(true);
		click(pay, R.id.pay);
		awaitToast("支付成功");
	}

	@Test
	public void rowTappedBeforeThePricesKeepsItsMonths() {
		click(login(USER, PASSWORD), R.id.iv_user);
		click(next(Act_Function_User.class), R.id.bt_pay);
		Activity recharge;
		// handle is synchronized on the server, so holding the monitor keeps the prices unanswered
		// until the tap is done; the chosen months must survive the later arrival of the prices.
		synchronized (server) { // the server answers the prices only after the tap
			recharge = next(Act_User_Pay.class);
			click(recharge, R.id.rl_pay2);
		}
		await(() -> text(recharge, R.id.tv_price4).length() > 0);
		assertEquals(3, App.goodsPayTime);
		assertEquals("3月/28元", App.goodsDescript);
	}

	@Test
	public void payWithoutASessionShowsTheFault() {
		Activity recharge = recharge();
		// The recharge request needs a session, so AppServer refuses it; the app shows its general
		// fault toast instead of the server's msg.
		App.currentUserCookie = "session=gone";
		click(recharge, R.id.bt_payAtOnce);
		awaitToast("服务端或网络出现故障！");
	}
}
