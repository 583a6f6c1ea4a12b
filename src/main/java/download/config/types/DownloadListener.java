package download.config.types;

public interface DownloadListener {
}
