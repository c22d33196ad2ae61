/*
 * Runs a background step that builds a Token holding two bid token strings, then hands both
 * strings to a BidTokenCallback on the main thread through AsyncTask's onPostExecute. As written,
 * the background step yields two empty strings whatever Boolean arguments are passed.
 */
package com.jh.dbtbid.bidbase;

import android.content.Context;
import android.os.AsyncTask;

public class BidTokenTask extends AsyncTask<Boolean, Void, BidTokenTask.Token> {
	private Context mContext;
	private BidTokenCallback mBidTokenCallback;

	public BidTokenTask(Context context, BidTokenCallback callback) {
		// Keeps the application context rather than the passed one, so the task does not hold on
		// to an Activity after it ends.
		mContext = context.getApplicationContext();
		mBidTokenCallback = callback;
	}

	@Override
	protected Token doInBackground(Boolean... booleans) {
		Token token = new Token("", "");
		return token;
	}

	@Override
	protected void onPostExecute(Token token) {
		// 回调通知竞价Token就绪
		mBidTokenCallback.onBidTokenReady(token.mGdtBidToken, token.mMtgBidToken);
	}

	public static class Token {
		private String mGdtBidToken;
		private String mMtgBidToken;

		public Token(String gdtBidToken, String mtgBidToken) {
			mGdtBidToken = gdtBidToken;
			mMtgBidToken = mtgBidToken;
		}
	}
}
