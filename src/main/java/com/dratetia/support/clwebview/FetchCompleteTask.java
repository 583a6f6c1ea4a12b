package com.dratetia.support.clwebview;

class FetchCompleteTask implements Runnable {

    final FetchThread thread;

    FetchCompleteTask(FetchThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.client.sendCallback(thread.view, thread.response);
    }
}
