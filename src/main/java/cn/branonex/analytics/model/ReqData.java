package cn.branonex.analytics.model;

import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

/**
 * The body of a log upload: common parameters and the rows.
 */
public class ReqData {
    @Expose
    public Map<String, Object> c;
    @Expose
    public List<LogModel> d;
}
