package com.soldario.aiCharts.Base;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class implement argument and exception checking for collection.
 *
 * @param <E> Collection items type.
 */
public class ChartCollection<E> extends ArrayList<E> {
    private static final long serialVersionUID = 8939892499583059207L;

    /**
     * The listener is transient and not serialized, so a deserialized collection has none and
     * onChanged does nothing.
     */
    private transient IChangeListener<E> listener;

    /**
     * Create new collection.
     *
     * @param owner Owner of collection (listner for collection changes).
     */
    public ChartCollection(IChangeListener<E> owner) {
        this.listener = owner;
    }

    @Override
    public void add(int location, E element) {
        // Validation runs before the list changes, so an override that throws leaves the list as
        // it was.
        validate(element);
        super.add(location, element);
        onChanged(element, null, location);
    }

    @Override
    public final boolean add(E object) {
        validate(object);
        if (super.add(object)) {
            onChanged(object, null, this.size() - 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        return addAll(size(), collection);
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        // validate all.
        for (E item : collection) {
            validate(item);
        }

        // Every item is validated before any is inserted. Each inserted item is reported with
        // consecutive indexes starting at location.
        if (super.addAll(location, collection)) {
            int i = location;
            for (E item : collection) {
                onChanged(item, null, i++);
            }
            return true;
        }

        return false;
    }

    @Override
    public void clear() {
        // copy source buffer
        final Object[] objects = toArray();

        // do clear
        super.clear();
        // Removed items are reported after clearing, with their former indexes.
        int i = 0;
        for (Object object : objects) {
            onChanged(null, (E) object, i++);
        }
    }

    /**
     * Call listener if defined.
     *
     * @param added   Added object <b>null</b> if removed operation.
     * @param removed Removed object <b>null</b> if add operation.
     * @param index   Index where item was added or removed.
     */
    protected void onChanged(E added, E removed, int index) {
        if (this.listener != null) {
            this.listener.onChanged(added, removed, index);
        }
    }

    @Override
    public E remove(int location) {
        E prev = super.remove(location);
        onChanged(null, prev, location);

        return prev;
    }

    @Override
    public boolean remove(Object object) {
        // The index is read before removal, because the item can no longer be found afterwards.
        int i = this.indexOf(object);
        if (super.remove(object)) {
            onChanged(null, (E) object, i);
            return true;
        }

        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        int i = 0;
        // Removed items are reported after removal, with their former indexes.
        final Object[] objects = toArray();
        final boolean removed = super.removeAll(collection);

        for (Object object : objects) {
            if (collection.contains(object)) {
                onChanged(null, (E) object, i);
            }
            i++;
        }

        return removed;
    }

    @Override
    public E set(int location, E object) {
        validate(object);
        E oldValue = super.set(location, object);
        // The replacement reports both the new and the old item at the same index.
        onChanged(object, oldValue, location);

        return oldValue;
    }

    /**
     * Validate item before adding. Override to add logic.
     *
     * @param object New added object.
     */
    protected void validate(E object) {
    }

    /**
     * Interface is used by collection to indicate that it changed.
     * <p>
     * Although this interface and its listeners allow you to determine when the associated collection was
     * manipulated, it does not work if you change the contents of one of the members
     * of the collection.
     *
     * @param <E> Collection items type.
     */
    public interface IChangeListener<E> {
        /**
         * Event is fired when collection changed.
         *
         * @param added   Added object <b>null</b> if removed operation.
         * @param removed Removed object <b>null</b> if add operation.
         * @param index   Index where item was added or removed.
         */
        void onChanged(E added, E removed, int index);
    }
}
