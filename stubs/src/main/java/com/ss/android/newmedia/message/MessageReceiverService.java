// Stand-in for the push SDK's com.ss.android.newmedia.message.MessageReceiverService: the base
// service that push messages are handed to. Its subclass in the tree uses no member of it.
package com.ss.android.newmedia.message;

import android.app.Service;

public abstract class MessageReceiverService extends Service {
}
