/*
 * Shows the preset avatars in a three-column grid backed by AvatarAdapter over the view model
 * passed in, and adds a confirm button. The adapter is created in onAttach and attached to the
 * RecyclerView in onCreateView, so that order must hold.
 */
package calrotro.avatar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;

import app.binding.BindingFragment;
import app.contacts.FlyoutCloseListener;

public class AvatarSelectFragment extends BindingFragment {
    public static final int selectionIndex = 0;
    public AvatarAdapter adapter;
    public final AvatarViewModel viewModel;

    public AvatarSelectFragment(AvatarViewModel avatarViewModel) {
        this.viewModel = avatarViewModel;
        // Marked ready in the constructor, whereas AvatarEditFragment sets this flag in onAttach.
        this.isReady = true;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // Passing this fragment as the owner ties the adapter's LiveData observers to this
        // fragment's lifecycle.
        this.adapter = new AvatarAdapter(requireContext(), this, this.viewModel);
        this.setTitle(this.requireContext().getString(R.string.haf_kids_heading_choose_avatar));
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(de.talnolor.android.R.layout.haf_calrotro_avatar_select, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.calrotro_avatar_selection);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        ((Button) inflate.findViewById(R.id.calrotro_button_avatar_confirm)).setOnClickListener(new FlyoutCloseListener(this));
        return inflate;
    }
}
