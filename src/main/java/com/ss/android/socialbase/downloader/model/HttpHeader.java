/*
 * Holds one HTTP header as an immutable name/value pair that can be passed in a Parcel. Equality
 * and hashing use both name and value, while ordering compares names only.
 */
package com.ss.android.socialbase.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * HTTP 请求或响应的头部键值对封装类
 */
public class HttpHeader implements Parcelable, Comparable {

    /** 头部字段名称 */
    private final String name;

    /** 头部字段值 */
    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * 根据 header 名称进行比较
     *
     * @param o 待比较的对象
     * @return 0 表示相等，正数表示当前 header 名称大于 o 的名称，负数表示小于
     */
    @Override
    public int compareTo(Object o) {
        // Headers with the same name compare as 0 even when their values differ, although equals
        // then returns false. A null name sorts before any non-null name, any argument that is not
        // an HttpHeader ranks below this one, and the result is always -1, 0 or 1.
        if (o instanceof HttpHeader) {
            HttpHeader header = (HttpHeader) o;
            if (TextUtils.equals(this.name, header.getName())) {
                return 0;
            } else if (this.name == null) {
                return -1;
            } else if (header.getName() == null) {
                return 1;
            } else {
                int result = this.name.compareTo(header.getName());
                return result > 0 ? 1 : (result < 0 ? -1 : 0);
            }
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HttpHeader that = (HttpHeader) o;
        // TextUtils.equals treats two nulls as equal, which matches hashCode mapping a null field
        // to 0.
        return TextUtils.equals(name, that.name) && TextUtils.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        int result = name == null ? 0 : name.hashCode();
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HttpHeader{"
                + "name='" + name + '\''
                + ", value='" + value + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name is written before value, the same order the Parcel constructor reads them.
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    protected HttpHeader(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<HttpHeader> CREATOR = new Creator<HttpHeader>() {
        @Override
        public HttpHeader createFromParcel(Parcel source) {
            return new HttpHeader(source);
        }

        @Override
        public HttpHeader[] newArray(int size) {
            return new HttpHeader[size];
        }
    };
}
