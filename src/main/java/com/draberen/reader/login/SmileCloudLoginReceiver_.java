/*
 * Supplies the cloud client and moves the two background methods onto the background executor.
 * injectDependencies runs before the base onReceive, so cloudClient is set by the time login is
 * queued. The login and saveSession overrides wrap their arguments in tasks, and the base bodies
 * run later through the super accessors. Because the base login calls saveSession on this
 * instance, a successful login queues a second task.
 */
package com.draberen.reader.login;

import android.content.Context;
import android.content.Intent;

import com.draberen.reader.cloud.CloudClientProvider;

import org.androidannotations.api.BackgroundExecutor;

public final class SmileCloudLoginReceiver_ extends SmileCloudLoginReceiver {
    // Accessors used by the background tasks to run the original implementations.
    static void callSuperSaveSession(SmileCloudLoginReceiver_ receiver, String ticket, long userId) {
        receiver.superSaveSession(ticket, userId);
    }

    static void callSuperLogin(SmileCloudLoginReceiver_ receiver, String name, String password, String domainName) {
        receiver.superLogin(name, password, domainName);
    }

    private void injectDependencies(Context context) {
        this.cloudClient = CloudClientProvider.getInstance(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        injectDependencies(context);
        super.onReceive(context, intent);
    }

    @Override
    public void login(String name, String password, String domainName) {
        // Queued under the id task_network_id with no delay.
        BackgroundExecutor.execute(new LoginTask(this, "task_network_id", 0, "", name, password, domainName));
    }

    @Override
    public void saveSession(String ticket,long userId){
        // Queued with a 500 ms delay and an empty id.
        BackgroundExecutor.execute(new SaveSessionTask(this,"",500,"",ticket,userId));
    }

    private void superSaveSession(String ticket, long userId) {
        super.saveSession(ticket, userId);
    }

    private void superLogin(String name, String password, String domainName) {
        super.login(name, password, domainName);
    }
}
