/*
 * Holds one Callback, fixed at construction, through which AdapterHelper.UpdateOp objects are
 * obtained and later handed back.
 */
package android.support.v7.widget;

/**
 * Only stores the callback given at construction; the class itself does no other work.
 */
final class UpdateOpCallbackHolder {
    final Callback mCallback;

    interface Callback {
        AdapterHelper.UpdateOp obtainUpdateOp(int type, int start, int count, Object payload);

        void recycleUpdateOp(AdapterHelper.UpdateOp op);
    }

    UpdateOpCallbackHolder(Callback callback) {
        this.mCallback = callback;
    }
}
