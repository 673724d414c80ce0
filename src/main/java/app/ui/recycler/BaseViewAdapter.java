package app.ui.recycler;

import androidx.recyclerview.widget.RecyclerView;

// Common base class for the recycler adapters of this package
public abstract class BaseViewAdapter<VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH>
{
    /**
     * Package-private, so only classes in app.ui.recycler can extend this adapter.
     */
    BaseViewAdapter()
    {
    }
}
