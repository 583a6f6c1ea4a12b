/*
 * Describes one byte range of a download and its progress, and lets an undivided host range be
 * split into child ranges that are meant to download one after another. Instances come from the
 * Builder, a database Cursor or a Parcel, and are written back through toContentValues,
 * bindToStatement or writeToParcel, each carrying the row id, index, offsets, content length and
 * host index. A host keeps its children in chunkList, and each child keeps a parentChunk reference
 * plus the parent's chunkIndex as its hostChunkIndex, which is what isHostChunk checks. Progress
 * queries such as getCurrentOffset, getDownloadedLen and isFinished read through the children once
 * they exist. The current offset, host index and downloading flag are atomics so several threads
 * can update them, while the other fields are plain.
 */
package com.ss.android.socialbase.downloader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.socialbase.downloader.thread.ChunkListener;
import com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 文件分片元数据，描述一个下载分片的范围、状态与父子关系，
 * 支持序列化为 {@link ContentValues} 持久化到数据库，
 * 也支持从 {@link Cursor} 恢复为对象。
 */
public class DownloadChunk implements Parcelable {

    /** 日志用 TAG */
    private static final String TAG = DownloadChunk.class.getSimpleName();

    /**
     * 构建器，链式设置 {@code DownloadChunk} 字段后调用 {@link #build()} 生成实例
     */
    public static class Builder {

        /** 开始偏移量 */
        private long rowIdValue;
        /** 分片索引 */
        private int chunkIndex;
        /** 数据库记录 id */
        private int rowId;
        /** 当前已下载偏移量 */
        private long curOffset;
        /** 分片内容长度 */
        private long contentLen;
        /** 结束偏移量 */
        private long endOffset;
        /** 上次偏移量 */
        private long oldOffset;
        /** 父分片（通过子分片 build 时使用） */
        private DownloadChunk parentChunk;

        /**
         * 构造与下载项对应的分片
         *
         * @param id 下载项在数据库中的唯一标识
         */
        public Builder(int id) {
            rowId = id;
        }

        /**
         * 设置分片索引
         */
        public Builder setChunkIndex(int chunkIndex) {
            this.chunkIndex = chunkIndex;
            return this;
        }

        /**
         * 分片的开始偏移量
         */
        public Builder setStartOffset(long rowIdValue) {
            this.rowIdValue = rowIdValue;
            return this;
        }

        /**
         * 分片当前下载的偏移量
         */
        public Builder setCurOffset(long curOffset) {
            this.curOffset = curOffset;
            return this;
        }

        /**
         * 分片内容的长度
         */
        public Builder setContentLen(long contentLen) {
            this.contentLen = contentLen;
            return this;
        }

        /**
         * 上次下载的偏移量
         */
        public Builder setOldOffset(long lastOffSet) {
            this.oldOffset = lastOffSet;
            return this;
        }

        /**
         * 分片结束的偏移量
         */
        public Builder setEndOffset(long endOffset) {
            this.endOffset = endOffset;
            return this;
        }

        /**
         * 设置父分片
         */
        public Builder setParentChunk(DownloadChunk parentChunk) {
            this.parentChunk = parentChunk;
            return this;
        }

        /**
         * 通过该构造器创建 DownloadChunk
         */
        public DownloadChunk build() {
            return new DownloadChunk(this);
        }
    }

    /** 分片的开始偏移量 */
    private long startOffset;
    /** 分片当前下载的偏移量（支持多线程原子读写） */
    private AtomicLong curOffset;
    /** 分片结束的偏移量 */
    private long endOffset;
    /** 分片内容的长度 */
    private long chunkContentLen;
    /** 分片索引 */
    private int chunkIndex;
    /** 绑定 {@link SQLiteStatement} 参数时使用的位置 */
    private int bindIndex;
    /** 数据库记录 id */
    private int rowId;
    /** 上次下载的偏移量 */
    private long oldOffset;
    /** 宿主分片索引（自身为 -1） */
    private AtomicInteger hostChunkIndex;
    /** 父分片引用，宿主分片为 null */
    private DownloadChunk parentChunk;
    /** 当前分片是否正在下载中 */
    private AtomicBoolean downloading;
    /** 子分片列表 */
    private List<DownloadChunk> chunkList;
    /** 分片进度变更监听器 */
    private ChunkListener listener;

    /**
     * 标记分片下载状态
     */
    public void setDownloading(boolean downloading) {
        // The flag can be null for an instance built from a Parcel, so it is created here rather
        // than set.
        if (this.downloading == null) {
            this.downloading = new AtomicBoolean(downloading);
        } else {
            this.downloading.set(downloading);
        }
        // Every state change also drops the listener, so no further onDivide callback reaches it
        // until setListener is called again.
        this.listener = null;
    }

    // ------------------------------------------------------------
    // Parcelable
    // ------------------------------------------------------------

    /** 序列化对象 */
    public static final Creator<DownloadChunk> CREATOR = new Creator<DownloadChunk>() {
        @Override
        public DownloadChunk createFromParcel(Parcel in) {
            return new DownloadChunk(in);
        }

        @Override
        public DownloadChunk[] newArray(int size) {
            return new DownloadChunk[size];
        }
    };

    // ------------------------------------------------------------
    // 构造与业务方法
    // ------------------------------------------------------------

    private DownloadChunk(Builder builder) {
        // A null builder leaves curOffset, hostChunkIndex and downloading null; the getters read
        // those nulls as offset 0, host index -1 and not downloading.
        if (builder == null) {
            return;
        }
        this.rowId = builder.rowId;
        // The builder keeps the start offset in its rowIdValue field.
        this.startOffset = builder.rowIdValue;
        this.curOffset = new AtomicLong(builder.curOffset);
        this.endOffset = builder.endOffset;
        this.chunkContentLen = builder.contentLen;
        this.chunkIndex = builder.chunkIndex;
        this.oldOffset = builder.oldOffset;

        // The chunk starts as a host (-1); setParentChunk then overwrites this with the parent's
        // chunkIndex when a parent is given, so these two lines must stay in this order.
        this.hostChunkIndex = new AtomicInteger(-1);
        setParentChunk(builder.parentChunk);

        this.downloading = new AtomicBoolean(false);
    }

    /**
     * 转换为 {@link ContentValues}，用于数据库持久化
     */
    public ContentValues toContentValues() {
        // curOffset is taken from getCurrentOffset, so a host with children stores the children's
        // effective progress, not its own field. The column names must match those the Cursor
        // constructor reads.
        ContentValues values = new ContentValues();
        values.put("_id", rowId);
        values.put("chunkIndex", chunkIndex);
        values.put("startOffset", startOffset);
        values.put("curOffset", getCurrentOffset());
        values.put("endOffset", endOffset);
        values.put("chunkContentLen", chunkContentLen);
        values.put("hostChunkIndex", getHostChunkIndex());
        return values;
    }

    /**
     * _id, chunkIndex, startOffset and endOffset are read without checking the column index, while
     * curOffset, hostChunkIndex and chunkContentLen are optional and fall back to 0, -1 (host) and
     * 0; parentChunk, chunkList and oldOffset are not restored from the row.
     */
    public DownloadChunk(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        this.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        this.chunkIndex = cursor.getInt(cursor.getColumnIndex("chunkIndex"));
        this.startOffset = cursor.getLong(cursor.getColumnIndex("startOffset"));

        int curOffsetIndex = cursor.getColumnIndex("curOffset");
        if (curOffsetIndex != -1) {
            this.curOffset = new AtomicLong(cursor.getLong(curOffsetIndex));
        } else {
            this.curOffset = new AtomicLong(0);
        }
        this.endOffset = cursor.getLong(cursor.getColumnIndex("endOffset"));

        int hostChunkIndex = cursor.getColumnIndex("hostChunkIndex");
        if (hostChunkIndex != -1) {
            this.hostChunkIndex = new AtomicInteger(cursor.getInt(hostChunkIndex));
        } else {
            this.hostChunkIndex = new AtomicInteger(-1);
        }

        int chunkContentLenIndex = cursor.getColumnIndex("chunkContentLen");
        if (chunkContentLenIndex != -1) {
            this.chunkContentLen = cursor.getLong(chunkContentLenIndex);
        }

        this.downloading = new AtomicBoolean(false);
    }

    /**
     * 空实现
     */
    public void notifyReuse(boolean writeChunkCntToDb) {
    }

    /**
     * 绑定到 {@link SQLiteStatement}，用于批量写入数据库
     */
    public void bindToStatement(SQLiteStatement supportStmt) {
        if (supportStmt == null) {
            return;
        }
        // Resetting the counter binds the seven values to positions 1 to 7 in the order _id,
        // chunkIndex, startOffset, curOffset, endOffset, chunkContentLen, hostChunkIndex, so the
        // statement's placeholders must follow that order.
        bindIndex = 0;
        supportStmt.clearBindings();
        supportStmt.bindLong(++bindIndex, rowId);
        supportStmt.bindLong(++bindIndex, chunkIndex);
        supportStmt.bindLong(++bindIndex, startOffset);
        supportStmt.bindLong(++bindIndex, getCurrentOffset());
        supportStmt.bindLong(++bindIndex, endOffset);
        supportStmt.bindLong(++bindIndex, chunkContentLen);
        supportStmt.bindLong(++bindIndex, getHostChunkIndex());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; null atomics are written as 0
        // and -1.
        dest.writeInt(rowId);
        dest.writeLong(startOffset);
        dest.writeLong(curOffset != null ? curOffset.get() : 0);
        dest.writeLong(endOffset);
        dest.writeLong(chunkContentLen);
        dest.writeInt(chunkIndex);
        dest.writeInt(hostChunkIndex != null ? hostChunkIndex.get() : -1);
    }

    /**
     * Reads in the order writeToParcel writes; the parent, the children, oldOffset and the
     * downloading flag are not carried across.
     */
    protected DownloadChunk(Parcel in) {
        rowId = in.readInt();
        startOffset = in.readLong();
        curOffset = new AtomicLong(in.readLong());
        endOffset = in.readLong();
        chunkContentLen = in.readLong();
        chunkIndex = in.readInt();
        hostChunkIndex = new AtomicInteger(in.readInt());
    }

    /**
     * @return 数据库记录 id
     */
    public int getRowId() {
        return rowId;
    }

    /**
     * 分片的开始偏移量
     *
     * @return 开始偏移量（字节）
     */
    public long getStartOffset() {
        return startOffset;
    }

    /**
     * 分片当前下载的偏移量
     *
     * @return 当前偏移量（字节）
     */
    public long getCurOffset() {
        return curOffset != null ? curOffset.get() : 0;
    }

    /**
     * 分片结束的偏移量
     *
     * @return 结束偏移量（字节），0 表示未知
     */
    public long getEndOffset() {
        return endOffset;
    }

    /**
     * 获取当前分片真实的下载偏移量：
     * 宿主分片存在子分片时，返回第一个未完成子分片的偏移量，
     * 子分片全部完成则返回其中最大的偏移量；
     * 否则返回自身的 curOffset。
     */
    public long getCurrentOffset() {
        // Walks the children in list order and returns the offset of the first unfinished one, or
        // the largest offset if all are finished. Example: child A covers 0..99 at 100 (finished)
        // and child B starts at 100 with length 100 and sits at 150 (unfinished), so the result is
        // 150. Null children are skipped, and a list of only nulls gives 0.
        if (isHostChunk() && hasChildChunks()) {
            long maxFinishedOffset = 0;
            for (int i = 0; i < chunkList.size(); i++) {
                DownloadChunk subChunk = chunkList.get(i);
                if (subChunk != null) {
                    if (!subChunk.isFinished()) {
                        return subChunk.getCurOffset();
                    } else if (maxFinishedOffset < subChunk.getCurOffset()) {
                        maxFinishedOffset = subChunk.getCurOffset();
                    }
                }
            }//如果所有的DownloadChunk都完成了
            return maxFinishedOffset;
        } else {
            return getCurOffset();
        }
    }

    /**
     * 已下载的长度；存在子分片时为各子分片已下载长度之和
     */
    public long getDownloadedLen() {
        // With children, the host's own start is ignored and each child's progress from its own
        // start is summed; children that advanced 100 and 50 bytes give 150.
        long downloadLen = getCurrentOffset() - startOffset;
        if (hasChildChunks()) {
            downloadLen = 0;
            for (int i = 0; i < chunkList.size(); i++) {
                DownloadChunk subChunk = chunkList.get(i);
                if (subChunk != null) {
                    downloadLen += subChunk.getCurrentOffset() - subChunk.getStartOffset();
                }
            }
        }
        return downloadLen;
    }

    /**
     * @return 分片内容长度
     * */
    public long getContentLen() {
        return chunkContentLen;
    }

    /**
     * 获取当前分片还需要下载的长度
     *
     * @param nULLSlice 为 false 且当前偏移量等于上次偏移量时，从开始偏移量计算
     * @return 需要获取数据的大小，不小于 0
     */
    public long getRetainLen(boolean nULLSlice) {
        // The remaining length is the content length minus what was downloaded since oldOffset.
        // Example: length 1000, oldOffset 200, current 500 gives 700.
        long currentOffset = getCurrentOffset();
        long retainedLength = getContentLen() - (currentOffset - oldOffset);
        // When nothing has moved since oldOffset and nULLSlice is false, the count starts from
        // startOffset instead: start 0 and current = old = 300 gives 1000 - 300 = 700.
        if (!nULLSlice && currentOffset == oldOffset) {
            retainedLength = getContentLen() - (currentOffset - getStartOffset());
        }
        ForegroundServiceHelper.log("DownloadChunk", "contentLength:" + getContentLen() + " curOffset:" + getCurrentOffset() + " " +
                "oldOffset:" + oldOffset + " retainLen:" + retainedLength);
        // Clamped so an overshoot past the content length reports 0 rather than a negative length.
        return retainedLength < 0 ? 0 : retainedLength;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setCurOffset(long curOffset) {
        if (this.curOffset != null) {
            this.curOffset.set(curOffset);
        } else {
            this.curOffset = new AtomicLong(curOffset);
        }
    }

    /**
     * Returns the current offset of the next non-null sibling after this chunk in the parent's
     * list, or -1 when there is no parent or list or this is the last one. indexOf matches by
     * identity, since equals is not overridden here.
     */
    public long getNextSiblingCurOffset() {
        if (parentChunk != null && parentChunk.getChunkList() != null) {
            int index = parentChunk.getChunkList().indexOf(this);
            boolean nextSubChunk = false;
            DownloadChunk chunk;
            for (int i = 0; i < parentChunk.getChunkList().size(); i++) {
                chunk = parentChunk.getChunkList().get(i);
                if (chunk != null) {
                    if (nextSubChunk) {
                        return chunk.getCurrentOffset();
                    }
                    if (index == i) {
                        nextSubChunk = true;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * A chunk without a parent may start at once; a child may start only when every non-null
     * sibling before it is finished. The result is false when the parent has no children or this
     * chunk is not in the list.
     */
    public boolean isReadyToDownload() {
        if (parentChunk == null) {
            return true;
        }
        if (parentChunk.hasChildChunks()) {
            DownloadChunk subChunk;
            for (int i = 0; i < parentChunk.getChunkList().size(); i++) {
                subChunk = parentChunk.getChunkList().get(i);
                if (subChunk != null) {
                    int curChunkIndex = parentChunk.getChunkList().indexOf(this);
                    if (curChunkIndex > i && !subChunk.isFinished()) {
                        return false;
                    } else if (curChunkIndex == i) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setListener(ChunkListener listener) {
        // Registering a listener also records the current offset as oldOffset, which getRetainLen
        // and isFinished for a host measure from.
        this.listener = listener;
        saveOldOffset();
    }

    /**
     * Only an undivided host splits; any other call returns null. divideCount must be positive,
     * since the remaining length is divided by it with integer division.
     */
    public List<DownloadChunk> divide(int divideCount, long contentLen) {
        if (!isHostChunk() || hasChildChunks()) {
            return null;
        }
        List<DownloadChunk> chunkList = new ArrayList<>();
        long curOffset = getCurOffset();
        long retainLen = getRetainLen(true);
        // Example: host 0..999, length 1000, oldOffset 0, current 400, divideCount 3. retainLen =
        // 1000 - 400 = 600 and chunkSize = 200, giving children 0..599 (current 400), 600..799 and
        // 800..999 with indexes -1, -2, -3 before the first child takes the host's index.
        long chunkSize = retainLen / divideCount;
        ForegroundServiceHelper.log(TAG, "retainLen:" + retainLen + " divideChunkForReuse chunkSize:" +
                chunkSize + " current host downloadChunk index:" + this.chunkIndex);
        for (int i = 0; i < divideCount; i++) {
            long start;
            long cur;
            long end;
            long contentLength;
            if (i == 0) {
                start = getStartOffset();
                cur = curOffset;
                // The first child keeps the host's start so its range includes the bytes already
                // downloaded; its length is recomputed after the loop.
                end = curOffset + chunkSize - 1;
                contentLength = chunkSize;
            } else if (i == divideCount - 1) {
                start = curOffset;
                cur = curOffset;
                end = getEndOffset();
                contentLength = chunkSize;
                // The last child runs to the host's endOffset when that lies beyond its start.
                // Otherwise it takes whatever is left of retainLen, which absorbs the division
                // remainder: retainLen 601, 3 children and size 200 give 601 - 400 = 201.
                if (end > curOffset) {
                    contentLength = end - curOffset + 1;
                } else {
                    contentLength = retainLen - (divideCount - 1) * chunkSize;
                }
            } else {
                start = curOffset;
                cur = curOffset;
                end = curOffset + chunkSize - 1;
                contentLength = chunkSize;
            }

            DownloadChunk chunk = new DownloadChunk.Builder(getRowId()).setChunkIndex(-i - 1).setStartOffset(start)
                    .setCurOffset(cur).setOldOffset(cur).setEndOffset(end)
                    .setContentLen(contentLength).setParentChunk(this).build();

            ForegroundServiceHelper.log(TAG, "" + "divide sub chunk : " + i + " startOffset:" + start
                    + " curOffset:" + cur + " endOffset:" + end + " contentLen:"
                    + contentLength);

            chunkList.add(chunk);
            // The next child starts right after this one, chunkSize bytes further on.
            curOffset += chunkSize;
        }

        long reuseChunkContentLen = 0;
        DownloadChunk subChunk;
        // Sums the lengths of every child except the first, which is the part handed over from the
        // host.
        for (int i = chunkList.size() - 1; i > 0; i--) {
            subChunk = chunkList.get(i);
            if (subChunk == null) {
                continue;
            }
            reuseChunkContentLen += subChunk.getContentLen();
        }
        ForegroundServiceHelper.log(TAG, "reuseChunkContentLen:" + reuseChunkContentLen);
        subChunk = chunkList.get(0);
        if (subChunk != null) {
            //保留分块的 contentLen
            long subChunkContentLen = 0;
            // The host's full length comes from its end offset when known, else from the
            // contentLen argument minus its start; in the example above that is 1000, so the first
            // child gets 1000 - 400 = 600 and covers 0..599.
            if (getEndOffset() == 0) {
                subChunkContentLen = contentLen - getStartOffset();
            } else {
                subChunkContentLen = getEndOffset() - getStartOffset() + 1;
            }
            subChunk.setChunkContentLen(subChunkContentLen - reuseChunkContentLen);
            // The first child inherits the host's index, so it takes over the host's slot while
            // the others keep negative indexes.
            subChunk.setChunkIndex(chunkIndex);
            if (listener != null) {
                // The listener learns the first child's new end offset and the host's content
                // length minus the bytes handed to the other children.
                listener.onDivide(subChunk.getEndOffset(), getContentLen() - reuseChunkContentLen);
            }
        }
        // Storing the list makes this host a parent: getCurrentOffset and getDownloadedLen now
        // read the children, and any further divide call returns null.
        this.setChunkList(chunkList);
        return chunkList;
    }

    public void setHostChunkIndex(int hostChunkIndex) {
        if (this.hostChunkIndex == null) {
            this.hostChunkIndex = new AtomicInteger(hostChunkIndex);
        } else {
            this.hostChunkIndex.set(hostChunkIndex);
        }
    }

    public void setParentChunk(DownloadChunk parentChunk) {
        // Attaching a parent also turns this chunk into a non-host by copying the parent's
        // chunkIndex; passing null keeps the current host index.
        this.parentChunk = parentChunk;
        if (parentChunk != null) {
            setHostChunkIndex(parentChunk.getChunkIndex());
        }
    }

    public void setChunkList(List<DownloadChunk> chunkList) {
        this.chunkList = chunkList;
    }

    /**
     * 该分片所属的宿主分片，若该分片为宿主分片则返回 -1
     */
    public int getHostChunkIndex() {
        if (hostChunkIndex == null) {
            return -1;
        }
        return hostChunkIndex.get();
    }

    public DownloadChunk getHostChunk() {
        return parentChunk;
    }

    public boolean isHostChunk() {
        // Host status depends only on the host index being -1, not on parentChunk, so a row
        // restored from a Cursor with a host index is a non-host that has no parent reference.
        return getHostChunkIndex() == -1;
    }

    public boolean isDownloading() {
        if (downloading == null) {
            return false;
        }
        return downloading.get();
    }

    /**
     * A child looks in its parent's list and a host in its own; the result is null when there are
     * no children or a child has no parent set.
     */
    public DownloadChunk getFirstChildChunk() {
        DownloadChunk downloadChunk = null;
        if (!isHostChunk()) {
            downloadChunk = parentChunk;
        } else {
            downloadChunk = this;
        }
        if (downloadChunk != null && downloadChunk.hasChildChunks()) {
            return downloadChunk.getChunkList().get(0);
        } else {
            return null;
        }
    }

    public boolean isFinished() {
        long checkOffset = startOffset;
        // A host that has recorded an oldOffset beyond its start measures completion from
        // oldOffset; children always measure from their start, so a child starting at 600 with
        // length 200 is finished once its offset reaches 800.
        if (isHostChunk() && oldOffset > startOffset) {
            checkOffset = oldOffset;
        }
        return getCurrentOffset() - checkOffset >= chunkContentLen;
    }

    public boolean hasChildChunks() {
        return chunkList != null && chunkList.size() > 0;
    }

    /**
     * @return 该分片拆分的子分片列表
     */
    public List<DownloadChunk> getChunkList() {
        return chunkList;
    }

    public void setChunkContentLen(long contentLen){
        this.chunkContentLen = contentLen;
    }

    /**
     * 获取当前分块的索引
     */
    public int getChunkIndex() {
        return chunkIndex;
    }

    /**
     * 设置分片索引
     * @param index index
     */
    public void setChunkIndex(int index) {
        this.chunkIndex = index;
    }

    public void saveOldOffset() {
        // Uses getCurrentOffset, so for a host with children the snapshot is the children's
        // effective progress.
        oldOffset = getCurrentOffset();
    }
}
