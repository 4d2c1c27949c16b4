package kr.pe.javarss.barcodewallet2;

import android.widget.TextView;

import kr.pe.javarss.barcodewallet2.manager.DefaultCardIconLoader;
import kr.pe.javarss.barcodewallet2.manager.DefaultCardRepository;
import kr.pe.javarss.barcodewallet2.manager.ScreenBarcodeLoader;
import kr.pe.javarss.barcodewallet2.model.Card;

/**
 * List fragment that wires its services, inflates its layout, and opens a card when a list row is
 * tapped.
 */
public final class CardListFragment_ extends CardListFragment
    implements a.a.a.c.a_2, a.a.a.c.b
{

    private final a.a.a.c.c viewNotifier = new a.a.a.c.c();
    private android.view.View rootView;

    @Override
    public void a(android.os.Bundle savedInstanceState) {
        // Whatever this returns is put back after the superclass call, so the swap covers only
        // service setup.
        a.a.a.c.c previousNotifier = a.a.a.c.c.a(viewNotifier);
        initServices(savedInstanceState);
        super.a(savedInstanceState);
        a.a.a.c.c.a(previousNotifier);
    }

    @Override
    public android.view.View findViewById(int id) {
        // Returns null before the layout is inflated and after e() clears rootView.
        return (rootView == null)?null:rootView.findViewById(id) ;
    }

    @Override
    public android.view.View a(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {
        // attachToRoot is false because the caller attaches the returned view. Attaching here as
        // well would add it twice.
        rootView = inflater.inflate(R.layout.fragment_card_list, container, false);
        return rootView;
    }

    @Override
    public void e() {
        super.e();
        // Dropping these references means no view tree is held once super.e() has run, and
        // findViewById returns null again.
        rootView = null;
        emptyView = null;
    }

    private void initServices(android.os.Bundle savedInstanceState) {
        a.a.a.c.c.a((a.a.a.c.b) this);
        cardRepository = DefaultCardRepository.getInstance(j());
        barcodeLoader = ScreenBarcodeLoader.getInstance(j());
        iconLoader = DefaultCardIconLoader.getInstance(j());
        cardAdapter = CardListAdapterWrapper.create(j());
    }

    @Override
    public void a(android.view.View view, android.os.Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        viewNotifier.a((a.a.a.c.a_2) this);
    }

    @Override
    public void a(a.a.a.c.a_2 hasViews) {
        emptyView = (TextView) hasViews.findViewById(android.R.id.empty);
        android.widget.AdapterView<?> view_list = (android.widget.AdapterView<?> ) hasViews.findViewById(android.R.id.list);
        if (view_list!= null) {
            view_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(
                        android.widget.AdapterView<?> parent,
                        android.view.View view,
                        int position,
                        long id) {
                    // The adapter must hold Card items. Anything else makes this cast throw.
                    CardListFragment_.this.openCard(((Card) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
    }

}
