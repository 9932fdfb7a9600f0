/*
 * Single-method callback interface that hands a leveldb DB object to its implementer through
 * onCompleted.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import com.litl.leveldb.DB;

public interface CompletedListener {
    void onCompleted(DB db);
}
