package com.dratetia.support.clwebview;

class SavePicSuccessTask implements Runnable {

    final SavePicThread thread;

    SavePicSuccessTask(SavePicThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.response.setResult(1);
        thread.client.sendCallback(thread.view, thread.response);
    }
}
