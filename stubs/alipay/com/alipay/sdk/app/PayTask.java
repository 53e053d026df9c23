/*
 * Stand-in for the Alipay SDK's PayTask: a billing service that no registry here serves. It takes no
 * payment and answers every order unpaid (resultStatus 6001, cancelled), in the SDK's result form,
 * unless a test has called answerPaid(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/**
	 * Answers at once, unlike the SDK's pay, which blocks during payment.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
