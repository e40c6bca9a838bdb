/*
 * Tests LooseList, whose removals leave gaps that iteration skips, through forEach, spliterator
 * and an iterator taken before a removal.
 */
package com.lorvavex.game.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;
import org.junit.Test;

public class LooseListTest {

    @Test
    public void forEachAndStreamSeeOnlyLiveEntries() {
        LooseList<Integer> list = new LooseList<>();
        for (int i = 0; i < 40; i++) list.add(i);
        // Keeps 0, 10, 20 and 30, so 36 of the 40 entries are removed.
        for (int i = 0; i < 40; i++) if (i % 10 != 0) list.remove(i);
        List<Integer> seen = new ArrayList<>();
        list.forEach(seen::add); // 4 live in 64 slots: the iterator compacts first
        assertEquals(List.of(0, 10, 20, 30), seen);
        // After this removal the spliterator sees 0, 10 and 30, the same live entries forEach
        // would.
        list.remove(20);
        assertEquals(List.of(0, 10, 30),
                StreamSupport.stream(list.spliterator(), false).collect(Collectors.toList()));
    }

    /** The render thread iterates while the UI thread removes: an entry found is still handed out. */
    @Test
    public void anEntryRemovedAfterTheIteratorFoundItIsNotNull() {
        LooseList<String> list = new LooseList<>();
        list.add("dialog");
        // The iterator is taken while "dialog" is live, and the removal falls between this call
        // and next().
        Iterator<String> iterator = list.iterator();
        list.remove("dialog");
        assertEquals("dialog", iterator.next());
    }
}
