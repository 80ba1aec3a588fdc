/*
 * Defines an abstract comparator that also judges item identity and content equality and receives
 * change notices; the payload form of onChanged drops the payload and calls the two-argument form.
 */
package android.support.v7.j;

import java.util.Comparator;

public class a_2<T> {

    public abstract static class a_3<T2> implements Comparator<T2> {
        public void onChanged(int position, int count, Object payload) {
            onChanged(position, count);
        }

        public abstract boolean areContentsTheSame(T2 t2, T2 t22);

        public abstract boolean areItemsTheSame(T2 t2, T2 t22);

        @Override
        public abstract int compare(T2 t2, T2 t22);

        public abstract void onChanged(int i, int i2);
    }
}
