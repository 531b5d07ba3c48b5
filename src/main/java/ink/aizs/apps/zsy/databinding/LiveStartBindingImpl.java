/*
 * Wires the live_start view tree to the fields of LiveStartBinding and tracks rebinding state with
 * a bit mask. A static table maps view ids to slots in a 30-element bindings array. The public
 * constructor has the library fill that array from the root, and the private constructor passes
 * the slots, by position, to the superclass fields. The config and quality setters only store
 * references, field-change callbacks set bits 0x1 and 0x2, invalidateAll sets 0x4, and
 * executeBindings clears the mask without writing to any view.
 */
package ink.aizs.apps.zsy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LiveStartBindingImpl extends LiveStartBinding  {

    /**
     * Null, so mapBindings resolves no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keys are view ids and values are indices into the bindings array. An index here must match
     * the slot the private constructor reads: for example, R.id.preview maps to 1, and bindings[1]
     * becomes the TextureView passed as preview.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ink.aizs.apps.zsy.R.id.preview, 1);
        sViewsWithIds.put(ink.aizs.apps.zsy.R.id.rl_toolbar, 2);
        sViewsWithIds.put(2131231580, 3);
        sViewsWithIds.put(2131231646, 4);
        sViewsWithIds.put(2131231599, 5);
        sViewsWithIds.put(2131231590, 6);
        sViewsWithIds.put(2131231581, 7);
        sViewsWithIds.put(2131231593, 8);
        sViewsWithIds.put(2131231645, 9);
        sViewsWithIds.put(2131231602, 10);
        sViewsWithIds.put(2131231607, 11);
        sViewsWithIds.put(2131232923, 12);
        sViewsWithIds.put(2131230818, 13);
        sViewsWithIds.put(2131231945, 14);
        sViewsWithIds.put(2131231933, 15);
        sViewsWithIds.put(2131232384, 16);
        sViewsWithIds.put(2131231717, 17);
        sViewsWithIds.put(2131231601, 18);
        sViewsWithIds.put(2131231600, 19);
        sViewsWithIds.put(2131231491, 20);
        sViewsWithIds.put(2131231641, 21);
        sViewsWithIds.put(2131231805, 22);
        sViewsWithIds.put(2131231809, 23);
        sViewsWithIds.put(ink.aizs.apps.zsy.R.id.rv_chat_his, 24);
        sViewsWithIds.put(2131231597, 25);
        sViewsWithIds.put(2131231808, 26);
        sViewsWithIds.put(ink.aizs.apps.zsy.R.id.fl_car, 27);
        sViewsWithIds.put(ink.aizs.apps.zsy.R.id.live_car, 28);
        sViewsWithIds.put(ink.aizs.apps.zsy.R.id.car_num, 29);
    }
    /**
     * The root RelativeLayout from bindings[0]. LiveStartBinding has no public field for it, so
     * only this class holds it.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * 30 is the size of the bindings array: index 0 for the root plus indices 1 through 29 from
     * sViewsWithIds. A newly mapped view needs both a new table entry and a larger count.
     */
    public LiveStartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private LiveStartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of locally observed fields, matching localFieldId cases 0 and 1 in
        // onFieldChange. The casts follow the superclass parameter order, not index order, so
        // swapping two arguments of the same type, such as two TextViews, would still compile and
        // would cross the fields.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[29]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[19]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[22]
            , (android.widget.EditText) bindings[26]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.view.TextureView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (android.widget.TextView) bindings[12]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on root so that a later bind
        // on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the starting mask of all ones is replaced by 0x4
        // before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so pending 0x1 or 0x2 bits are dropped: a mask
                // of 0x3 becomes 0x4.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, and the mask is read under the same lock the writers
        // take.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 2 or 6 and leaves both fields unchanged. For a
        // matching id, the cast throws ClassCastException if the object has the wrong type.
        boolean variableSet = true;
        // 2 and 6 are the generated variable ids of config and quality
        if (2 == variableId) {
            setConfig((ink.aizs.apps.zsy.person.ui.drainage.live.SDKConfigInfo) variable);
        }
        else if (6 == variableId) {
            setQuality((ink.aizs.apps.zsy.person.ui.drainage.live.StreamQuality) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference only. No dirty bit is set and no rebind is requested, so
     * hasPendingBindings is not affected by this call.
     */
    public void setConfig(@Nullable ink.aizs.apps.zsy.person.ui.drainage.live.SDKConfigInfo Config) {
        this.mConfig = Config;
    }
    /**
     * Same as setConfig: stores the reference and touches no flag.
     */
    public void setQuality(@Nullable ink.aizs.apps.zsy.person.ui.drainage.live.StreamQuality Quality) {
        this.mQuality = Quality;
    }

    /**
     * localFieldId picks the observed field, 0 for config and 1 for quality. Any other id returns
     * false, so that change is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeConfig((ink.aizs.apps.zsy.person.ui.drainage.live.SDKConfigInfo) object, fieldId);
            case 1 :
                return onChangeQuality((ink.aizs.apps.zsy.person.ui.drainage.live.StreamQuality) object, fieldId);
        }
        return false;
    }
    private boolean onChangeConfig(ink.aizs.apps.zsy.person.ui.drainage.live.SDKConfigInfo Config, int fieldId) {
        // Only fieldId 0 marks the binding dirty. Starting from a clear mask, a config change with
        // fieldId 0 leaves 0x1 and returns true, while fieldId 3 returns false and leaves the mask
        // as it was.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeQuality(ink.aizs.apps.zsy.person.ui.drainage.live.StreamQuality Quality, int fieldId) {
        // Same rule as config but with bit 0x2, so changes to both fields together give a mask of
        // 0x3.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Only resets the mask to 0 under the lock and writes to no view. Afterwards,
     * hasPendingBindings reports false until a new bit is set.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * After construction, it is read and written only inside synchronized(this) blocks. All bits
     * start set, and the mapping below names bits 0 to 2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): config
        flag 1 (0x2L): quality
        flag 2 (0x4L): null
    flag mapping end*/
}
