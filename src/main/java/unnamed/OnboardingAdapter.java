package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.torvodor.onboarding.OnboardingActivity;
import org.torvodor.speedspotlibrary.R;

/**
 * The onboarding slides: one page for each text of R.array.onboarding_pages, whose button goes on to
 * the next page (OnboardingActivity.advancePage; after the last one the screen closes).
 */
public final class OnboardingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final OnboardingActivity activity;
    private final String[] pages;

    public OnboardingAdapter(OnboardingActivity activity) {
        this.activity = activity;
        this.pages = activity.getResources().getStringArray(R.array.onboarding_pages);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View page = LayoutInflater.from(parent.getContext()).inflate(R.layout.onboarding_page, parent, false);
        return new RecyclerView.ViewHolder(page) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.onboarding_page_text)).setText(pages[position]);
        holder.itemView.findViewById(R.id.onboarding_page_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.advancePage();
            }
        });
    }

    @Override
    public int getItemCount() {
        return pages.length;
    }
}
