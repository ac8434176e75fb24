package android.support.v7.widget;

/**
 * Only stores the callback given at construction; the class itself does no other work.
 */
final class oooOoO {
    final O000000o_2 O000000o;

    interface O000000o_2 {
        AdapterHelper.UpdateOp O000000o(int type, int start, int count, Object payload);

        void O000000o(AdapterHelper.UpdateOp op);
    }

    oooOoO(O000000o_2 callback) {
        this.O000000o = callback;
    }
}
