/*
 * Serializable order record whose only readable value is payInfo, the string Act_Pay_ZFB passes
 * unchanged to PayTask.pay.
 */
package info;

import java.io.Serializable;

/**
 * The order that the server creates for a recharge. Act_User_Pay hands it to the payment screen as
 * the extra "ID_SIGN", which passes its payInfo to the payment SDK.
 */
public class Info_CreatePayForm implements Serializable {
	private static final long serialVersionUID = 1L;
	private String payInfo;

	public Info_CreatePayForm(String money, String rechargetime, String createtime, String finishtime,
			String uid, String step, String id, String sn, String payInfo) {
		this.payInfo = payInfo;
	}

	public String getPayInfo() {
		return payInfo;
	}
}
