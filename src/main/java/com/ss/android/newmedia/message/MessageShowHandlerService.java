/*
 * Abstract receiver service base holding one static CallbackHandler bound to the main looper,
 * shared by every subclass and instance.
 */
package com.ss.android.newmedia.message;

import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.tools.CallbackHandler;

public abstract class MessageShowHandlerService extends MessageReceiverService {

	protected static CallbackHandler handler = new CallbackHandler(Looper.getMainLooper(), new CallbackHandler.MessageCallback() {

		@Override
		public void handleMsg(Message msg) {
		}

	});
}
