package com.dratetia.support.downloader.store;

public class DefaultTaskStore implements TaskStore {
}
