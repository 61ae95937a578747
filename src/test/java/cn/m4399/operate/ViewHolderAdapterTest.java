/*
 * Checks that ViewHolderAdapter makes each row's holder from the holder class it is given, stores
 * the holder as the row's tag, binds each item through it, and dims and disables rows that its
 * filter rejects. A recycled row keeps its holder and is bound again to the new position.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewHolderAdapterTest {

    /** Private and nested, as the SDK's holders are. */
    private static class NameHolder extends ViewHolder<String> {
        /**
         * Found once per row in findViews and reused by every later bind.
         */
        private TextView name;

        @Override
        protected void findViews(View view) {
            // text1 is the text view of android.R.layout.simple_list_item_1, the row layout given
            // to the adapter.
            name = view.findViewById(android.R.id.text1);
        }

        @Override
        protected void bind(int position, String item) {
            // Writes "position:item", so the text shows both the index and the item bound to it.
            name.setText(position + ":" + item);
        }
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void bindsEachItemThroughItsHolderAndDimsRowsTheFilterRejects() {
        // The app context is set before the adapter is built.
        AppContext.init(RuntimeEnvironment.getApplication());
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        List<String> items = new ArrayList<>(Arrays.asList("ann", "bob", "cy"));
        ViewHolderAdapter<String> adapter =
                new ViewHolderAdapter<>(list, items, NameHolder.class, android.R.layout.simple_list_item_1);
        // Rejects only "bob", the item at position 1.
        adapter.setFilter(item -> !item.equals("bob"));
        list.setAdapter(adapter);

        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertTrue(first.getTag() instanceof NameHolder);
        assertEquals("0:ann", text(first));
        assertEquals("1:bob", text(second));
        // An accepted row is fully opaque and enabled.
        assertEquals(1.0f, first.getAlpha(), 0f);
        assertTrue(first.isEnabled());
        // A rejected row is drawn at half alpha and disabled.
        assertEquals(0.5f, second.getAlpha(), 0f);
        assertFalse(second.isEnabled());

        // a recycled row is bound again through the holder it carries
        assertSame(first, adapter.getView(2, first, list));
        assertEquals("2:cy", text(first));
    }
}
