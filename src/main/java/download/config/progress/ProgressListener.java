package download.config.progress;

public interface ProgressListener {
}
