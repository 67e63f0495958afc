/*
 * Drives an activity's fragment navigation as a set of page stacks layered over one root
 * selection, where each entry records which view state each view mode should show. Every change
 * goes through runAction, which mutates this in-memory model at once and posts at most one
 * UpdateRunnable until that runnable runs. The runnable resolves the newest state per mode from
 * the root and the current stack, applies only the differences in one fragment transaction, and
 * after commit tells navigation listeners and item consumers which fragments the model now holds.
 * When AppUtils.isTablet is set, dialog-style fragments skip the stacks and are shown under the
 * "dialog" tag. Back presses reach popTo through BackCallback, which first dismisses that dialog,
 * otherwise pops the current stack or falls back to the default stack.
 */
package de.talnolor.app.screennavigation;

import android.os.Handler;

import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.binding.ToolbarDialogFragment;
import app.config.ScreenCallback;
import app.core.TaskWorker;
import app.lifecycle.ItemsConsumer;
import app.navigation.ContainerSelection;
import app.navigation.ScreenInvoker;
import app.navigation.NavigationUpdateListener;
import app.navigation.ScreenFilter;
import app.navigation.ScreenLifecycle;
import app.navigation.ScreenPage;

import androidx.activity.OnBackPressedCallback;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.dataflow.ScopedViewModelHost;
import de.talnolor.utils.AppUtils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public final class ScreenNavigation implements ViewNavigator
{
    /**
     * Its enabled flag is recomputed from isBackEnabled after every update pass, dialog
     * destruction and dialog dismissal; while disabled, back presses go to other dispatcher
     * callbacks.
     */
    public final BackCallback backCallback;
    public final androidx.fragment.app.FragmentActivity activity;
    public final FragmentManager fragmentManager;
    /**
     * Null until the first successful pushState; while it is null, stacks.get returns null, so
     * enqueued operations are dropped and no stack operations are layered.
     */
    public ScreenPage currentStack;
    /**
     * Set only by popState; isBackEnabled and PopOperationAction treat it as the stack that back
     * falls back to.
     */
    public ScreenPage defaultStack;


    public final Handler handler;
    /**
     * Set when an UpdateRunnable is posted and cleared only at the start of its run, so any number
     * of runAction calls in between produce a single fragment transaction.
     */
    public boolean updateScheduled;
    public final List<ItemsConsumer> listeners;
    public final List<NavigationUpdateListener> navigationListeners;
    public final TaskWorker transactionHelper;
    /**
     * Sits beneath every stack's operations, so a mode that no stack operation mentions keeps its
     * root state.
     */
    public ContainerSelection rootOperation;
    /**
     * Its key set seeds every new ContainerSelection and is the count of modes UpdateRunnable
     * tries to fill.
     */
    public final Map<ViewNavigator.ViewMode, ScreenLifecycle> screenMap;
    public final List<ScreenFilter> interceptors;
    /**
     * Insertion order is the order stacks were first visited, which is the order NotifyListeners
     * reports their fragments in.
     */
    public final Map<ScreenPage, StackEntry> stacks;

    public final class BackCallback extends OnBackPressedCallback {
        @Override public void handleOnBackPressed() { clearViews(); }

        public BackCallback(boolean enabled) { super(enabled); }
    }

    /**
     * Operations are kept oldest first; PopOperationAction always leaves at least one of them.
     */
    public static final class StackEntry {
        public final List<ContainerSelection> operations;

        public StackEntry() {
            List<ContainerSelection> arrayList;
            arrayList = new ArrayList<>();
            operations = arrayList;
        }
    }

    public final class UpdateRunnable implements Runnable {
        @Override
        public final void run() {
            // Cleared first, so runAction calls made during or after this pass schedule a fresh
            // one.
            screenNavigation.updateScheduled = false;
            TaskWorker helper = screenNavigation.transactionHelper;
            LinkedHashMap selection = new LinkedHashMap();
            // Root state goes first and so counts as the oldest; a null rootOperation contributes
            // nothing.
            List rootList = kotlin.collections.CollectionsKt.listOfNotNull(screenNavigation.rootOperation);
            StackEntry entry = screenNavigation.stacks.get(screenNavigation.currentStack);
            List<ContainerSelection> operations = null;
            if (entry != null)
                operations = entry.operations;
            // A current stack with no entry adds no operations, leaving only the root state.
            List combined = kotlin.collections.CollectionsKt.plus(rootList, operations == null ? kotlin.collections.EmptyList.INSTANCE : operations);
            ArrayList combinedList = (ArrayList) combined;
            // newest operation first, take the latest state of every view mode until all are known
            label0: {
                if (!combinedList.isEmpty()) {
                    ListIterator iterator = combinedList.listIterator(combinedList.size());
                    do {
                        // Running out of operations before every mode has a state ends the scan
                        // with just the modes found; the missing modes get no transaction step.
                        if (!iterator.hasPrevious()) {
                            kotlin.collections.CollectionsKt.toList(combined);
                            break label0;
                        }
                        for (Map.Entry<ViewNavigator.ViewMode, ViewNavigator.ViewState> mapEntry
                                : ((ContainerSelection) iterator.previous()).selections.entrySet()) {
                            ViewNavigator.ViewMode key = mapEntry.getKey();
                            ViewNavigator.ViewState value = mapEntry.getValue();

                            // Only the first value seen for a mode is kept, which is the newest.
                            // Example: root {MAIN: S0} and stack [{MAIN: S1}, {MAIN: S2}] resolve
                            // MAIN to S2.
                            if (!selection.containsKey(key))
                                selection.put(key, value);
                        }
                    } while (selection.size() < screenNavigation.screenMap.size());
                    iterator.next();
                    int remaining = combinedList.size() - iterator.nextIndex();
                    if (remaining != 0) {
                        ArrayList tail = new ArrayList(remaining);
                        while (iterator.hasNext()) {
                            tail.add(iterator.next());
                        }
                    }
                }
            }
            NotifyListeners notifyListeners = new NotifyListeners(this);
            FragmentManager manager = (FragmentManager) helper.y;
            FragmentTransaction transaction = manager.beginTransaction();
            // handleFragmentState runs only for modes the helper's map has a screen for and only
            // when the new state differs from the one stored by the previous pass, so an unchanged
            // mode costs nothing.
            for (Map.Entry mapEntry : (Set<Map.Entry>) selection.entrySet()) {
                ViewNavigator.ViewMode mode = (ViewNavigator.ViewMode) mapEntry.getKey();
                ViewNavigator.ViewState state = (ViewNavigator.ViewState) mapEntry.getValue();
                ScreenLifecycle screen = (ScreenLifecycle) ((Map) helper.extra).get(mode);
                if (screen != null) {
                    ViewNavigator.ViewState currentState =
                            (ViewNavigator.ViewState) ((Map) helper.x).get(mode);
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(currentState, state)) {
                        helper.handleFragmentState(transaction, screen, currentState, state);
                    }
                }
            }
            // listeners are notified once the transaction has been committed
            ScreenInvoker commitAction = new ScreenInvoker(notifyListeners, 0);
            // Back is served by this class's own stacks through BackCallback, not the fragment
            // back stack.
            transaction.disallowAddToBackStack();
            transaction.runOnCommit(commitAction);
            // commitAllowingStateLoss lets a pass that runs after the activity saved its state
            // still commit instead of throwing, though the change may be lost on restore; the map
            // overwritten next is what the following pass compares against.
            transaction.commitAllowingStateLoss();
            ((Map) helper.x).clear();
            ((Map) helper.x).putAll(selection);
            // Runs after the model settled, so the operation count it checks includes this pass's
            // changes.
            screenNavigation.backCallback.setEnabled(screenNavigation.isBackEnabled());
        }
        private UpdateRunnable(ScreenNavigation screenNavigation) {
            this.screenNavigation = screenNavigation;
        }
        /**
         * Runs through ScreenInvoker only once the transaction has committed.
         */
        public final class NotifyListeners extends Lambda implements kotlin.jvm.functions.Function0 {
            @Override public Object invoke() {
                for(NavigationUpdateListener navigationListener : updateRunnable.screenNavigation.navigationListeners) {
                    navigationListener.refreshUi();
                }

                ScreenNavigation navigation = updateRunnable.screenNavigation;
                ArrayList stackViews = new ArrayList();
                // Every stack is walked, not only the current one, so consumers also hear of
                // fragments held by background stacks.
                for (StackEntry entry : navigation.stacks.values()) {
                    ArrayList entryViews = new ArrayList();
                    for (ContainerSelection selection : entry.operations) {
                        ArrayList selectionViews = new ArrayList();
                        for (ViewNavigator.ViewState it
                                : (Iterable<ViewNavigator.ViewState>) selection.selections.values()) {
                            // Only ShowView states carry a fragment. Other states, and a ShowView
                            // with no talnolorView, add nothing.
                            if (!(it instanceof ViewNavigator.ViewState.ShowView)) {
                                it = null;
                            }
                            ViewNavigator.ViewState.ShowView showView = (ViewNavigator.ViewState.ShowView) it;
                            ToolbarDialogFragment toolbarDialogFragment = null;
                            if (showView != null) {
                                toolbarDialogFragment = showView.talnolorView;
                            }
                            if (toolbarDialogFragment != null) {
                                selectionViews.add(toolbarDialogFragment);
                            }
                        }
                        kotlin.collections.CollectionsKt.addAll(entryViews, selectionViews);
                    }
                    kotlin.collections.CollectionsKt.addAll(stackViews, entryViews);
                }
                ArrayList rootViews = new ArrayList();
                for (ViewNavigator.ViewState it
                        : (Iterable<ViewNavigator.ViewState>) navigation.rootOperation.selections.values()) {
                    if (!(it instanceof ViewNavigator.ViewState.ShowView)) {
                        it = null;
                    }
                    ViewNavigator.ViewState.ShowView showView = (ViewNavigator.ViewState.ShowView) it;
                    ToolbarDialogFragment toolbarDialogFragment = null;
                    if (showView != null) {
                        toolbarDialogFragment = showView.talnolorView;
                    }
                    if (toolbarDialogFragment != null) {
                        rootViews.add(toolbarDialogFragment);
                    }
                }
                // Stack fragments come before root fragments, and nothing is deduplicated: a
                // fragment shown by two operations appears twice.
                List result = kotlin.collections.CollectionsKt.plus(stackViews, rootViews);
                for (ItemsConsumer handler : navigation.listeners) {
                    handler.accept(result);
                }
                return Unit.INSTANCE;
            }
            private NotifyListeners(UpdateRunnable updateRunnable) {
                super(0);
                this.updateRunnable = updateRunnable;
            }
            private final UpdateRunnable updateRunnable;
        }
        private final ScreenNavigation screenNavigation;
    }

    /**
     * The dialog sits outside the stacks, so UpdateRunnable never touches it; back is enabled at
     * once because isBackEnabled counts any fragment tagged "dialog".
     */
    @Override public void addView(ToolbarDialogFragment view) {
        view.show(fragmentManager, "dialog");
        backCallback.setEnabled(true);
        view.getLifecycle().addObserver(
                new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    public final void onDestroy() {
                        // Posted, so the check runs in a later message rather than inside the
                        // ON_DESTROY dispatch.
                        handler.post(() -> backCallback.setEnabled(isBackEnabled()));
                    }
                }
        );
    }

    /**
     * Routes a fragment either onto the current stack as an unnamed operation or, on tablets, into
     * a dialog.
     */
    @Override public void showViewAt(ToolbarDialogFragment next, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)next, "next");
        // For this position only, the current stack is emptied first, so on the enqueue path the
        // fragment becomes its sole operation; the enqueue below reuses the pass already posted
        // here.
        if (position == 12) {
            ScreenNavigation.StackEntry entry = stacks.get(currentStack);
            if (entry != null) {
                List<ContainerSelection> list = entry.operations;
                if (list != null)
                    list.clear();
            }

            if (!updateScheduled) {
                updateScheduled = true;
                handler.post(new UpdateRunnable(this));
            }
        }
        // An unnamed operation can't be targeted by a named popTo, only by a plain pop.
        if (!AppUtils.isTablet || !next.getShowsDialog()) {
            enqueueOperation((String) null, new ScreenOperation(next));
        }
        else {
            addView(next);
        }
    }
    /**
     * AddOperationAction applies it to a fresh selection; it passes selectMain a
     * ScreenOperationFactory for fragment.
     */
    public final class ScreenOperation extends Lambda implements kotlin.jvm.functions.Function1 {
        public final ToolbarDialogFragment fragment;

        @Override
        public Object invoke(Object p) {
            ContainerSelection selection = (ContainerSelection) p;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)selection, "$receiver");
            selection.selectMain(new ScreenOperationFactory(this));
            return Unit.INSTANCE;
        }

        public ScreenOperation(ToolbarDialogFragment fragment) {
            super(1);
            this.fragment = fragment;
        }
    }

    /**
     * Unless skipDialog is set, a ToolbarDialogFragment tagged "dialog" wins; otherwise the
     * visible MAIN fragment from findScreen is returned, or null if neither exists.
     */
    @Override public ToolbarDialogFragment getView(boolean skipDialog) {
        ToolbarDialogFragment view = null;
        if (!skipDialog) {
            final Fragment dialogFragment = fragmentManager.findFragmentByTag("dialog");
            ToolbarDialogFragment candidate;
            if (!(dialogFragment instanceof ToolbarDialogFragment))
                candidate = null;
            else
                candidate = (ToolbarDialogFragment) dialogFragment;
            ToolbarDialogFragment dialogView = candidate;
            if (dialogView != null)
                view = dialogView;
        }
        if (view == null)
           view = findScreen(ViewNavigator.ViewMode.MAIN);
        return view;
    }

    /**
     * Also the back-press handler: popTo with no name dismisses the dialog, pops one operation, or
     * returns to the default stack.
     */
    @Override public void clearViews() {
        popTo((String)null, false);
    }

    /**
     * Switching first makes the fragment land on the new stack; if an interceptor takes the switch
     * or the new stack stays empty, it lands on whichever stack remains current.
     */
    @Override public void showViewWithState(ToolbarDialogFragment next, ScreenPage stack, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)next, "next");
        if(stack != null)
            pushState(stack);
        showViewAt(next, position);
    }

    /**
     * Interceptors are asked in list order; the first whose accept returns true ends the call
     * without switching, and later ones are not asked.
     */
    @Override public void pushState(ScreenPage stack) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)stack, "stack");
        Iterator<ScreenFilter> iterator = interceptors.iterator();
        ScreenFilter interceptor;
        do {
            if (!iterator.hasNext()) {
                interceptor = null;
                break;
            }
            interceptor = iterator.next();
        } while (!interceptor.accept(activity, this, stack));
        if (interceptor != null) {
            return;
        }
        runAction(new SwitchStackAction(stack));
    }
    public final class SwitchStackAction extends Lambda implements kotlin.jvm.functions.Function0 {
        @Override public Object invoke() {
            ScreenPage previousStack = currentStack;
            // currentStack changes before populate, so any operations populate adds through
            // enqueueOperation go to this stack's entry.
            ScreenPage newStack = currentStack = stack;
            StackEntry entry = stacks.get(newStack);
            Collection<ContainerSelection> operations = null;
            if (entry != null) {
                operations = entry.operations;
            }
            // A stack that already has operations is just made current and shows its last state
            // again; only an unknown or emptied one is rebuilt.
            if (operations == null || operations.isEmpty()) {
                stacks.put(stack, new StackEntry());
                stack.populate(activity, ScreenNavigation.this);
                StackEntry populated = stacks.get(currentStack);
                Collection<ContainerSelection> populatedOperations = null;
                if (populated != null) {
                    populatedOperations = populated.operations;
                }
                // nothing was added for the new stack, so stay on the previous one
                if (populatedOperations == null || populatedOperations.isEmpty()) {
                    // The fresh empty entry stays in stacks; with no previous stack the fallback
                    // is defaultStack, which may itself be null.
                    currentStack = previousStack == null ? defaultStack : previousStack;
                }
            }
            return Unit.INSTANCE;
        }

        private SwitchStackAction(ScreenPage stack) {
            super(0);
            this.stack = stack;
        }
        private final ScreenPage stack;
    }
    /**
     * Drops every operation of the current stack above its oldest one, so the stack's first
     * screen shows again.
     */
    public void navigateToRoot() {
        runAction(() -> {
            StackEntry entry = stacks.get(currentStack);
            // Example: [A, B, C] becomes [A]; with one or no operations nothing is removed, but
            // runAction still schedules a pass.
            if (entry != null && entry.operations.size() > 1) {
                entry.operations.subList(1, entry.operations.size()).clear();
            }
            return Unit.INSTANCE;
        });
    }
    @Override public void popState(ScreenPage stack) {
        // Changes only defaultStack, not the current stack; getTopState returns this value.
        defaultStack = stack;
    }

    @Override public ScreenPage getCurrentState() {
        return currentStack;
    }

    /**
     * The action runs synchronously and its result is returned as is; fragment work happens later
     * on the handler. Example: pushState then showViewAt in one message mutate twice and commit
     * once.
     */
    public final <ReturnType> ReturnType runAction(kotlin.jvm.functions.Function0<? extends ReturnType> action) {
        ReturnType result = action.invoke();

        if (!updateScheduled) {
            updateScheduled = true;
            handler.post(new UpdateRunnable(this));
        }
        return result;
    }
    /**
     * On the default stack, back is enabled only with more than one operation or a "dialog"
     * fragment present; any other stack always enables it. Example: default stack, one operation,
     * no dialog gives false.
     */
    public final boolean isBackEnabled() {
        return kotlin.jvm.internal.Intrinsics.areEqual(currentStack, defaultStack)
                ? Boolean.valueOf(getOperationCount() > 1 || fragmentManager.findFragmentByTag("dialog") != null).booleanValue()
                : true;
    }

    /**
     * Zero when the current stack has no entry, including while currentStack is null.
     */
    public final int getOperationCount() {
        List list;

        StackEntry entry = stacks.get(currentStack);
        int size = (entry == null || (list = entry.operations) == null)
                ? 0
                : list.size();
        return size;
    }
    @Override public ScreenPage getTopState() {
        return defaultStack;
    }
    /**
     * Null when the mode is not in screenMap, its container holds no ToolbarDialogFragment, or
     * that fragment is not visible.
     */
    public ToolbarDialogFragment findScreen(ViewNavigator.ViewMode mode) {
        ToolbarDialogFragment screenView = null;
        ScreenLifecycle screen = screenMap.get(mode);
        if(screen != null) {
            Fragment fragment = fragmentManager.findFragmentById(screen.getPosition());
            ToolbarDialogFragment talnolor = (ToolbarDialogFragment)(!(fragment instanceof ToolbarDialogFragment) ? null : fragment);
            if(talnolor != null && talnolor.isVisible()) {
                screenView = talnolor;
            }
        }
        return screenView;
    }

    /**
     * name is stored on the selection and is what popTo matches against.
     */
    public void enqueueOperation(String name, kotlin.jvm.functions.Function1<? super ContainerSelection, Unit> action) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter((Object)action, "action");
        runAction(new AddOperationAction(name, action));
    }
    /**
     * The selection starts with every mode from screenMap. If the current stack has no entry, for
     * example before any pushState, the selection is discarded and invoke() returns null.
     */
    public final class AddOperationAction extends Lambda implements kotlin.jvm.functions.Function0 {
        @Override public Object invoke() {
            ContainerSelection selection = new ContainerSelection(name, screenMap.keySet());
            // The caller's action fills the selection before it is appended, so UpdateRunnable
            // never sees a half-built one.
            action.invoke(selection);
            StackEntry entry = stacks.get(currentStack);
            Unit result;
            if (entry != null) {
                StackEntry it = entry;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(selection, "op");
                it.operations.add(selection);
                result = Unit.INSTANCE;
            } else {
                result = null;
            }
            return result;
        }
        private AddOperationAction(String name, kotlin.jvm.functions.Function1<? super ContainerSelection, Unit> action) {
            super(0);
            this.name = name;
            this.action = action;
        }
        private final String name;
        private final kotlin.jvm.functions.Function1<? super ContainerSelection, Unit> action;
    }
    /**
     * An open dialog is handled alone: it is dismissed and no stack operation is popped.
     */
    public void popTo(String name, boolean inclusive) {
        final Fragment dialogFragment = fragmentManager.findFragmentByTag("dialog");
        if(dialogFragment != null) {
            androidx.fragment.app.DialogFragment fragment = (androidx.fragment.app.DialogFragment)(!(dialogFragment instanceof androidx.fragment.app.DialogFragment) ? null : dialogFragment);
            if (fragment != null) {
                fragment.dismiss();
            }
            // Running the pending dismissal now lets the following isBackEnabled no longer find
            // the "dialog" tag.
            fragmentManager.executePendingTransactions();
            backCallback.setEnabled(isBackEnabled());
        }
        else {
            runAction(new PopOperationAction(name, inclusive));
        }
    }
    public final class PopOperationAction extends Lambda implements kotlin.jvm.functions.Function0 {
        @Override public Object invoke() {
            StackEntry entry = stacks.get(currentStack);
            Unit result;
            if (entry != null) {
                StackEntry it = entry;
                int operationCount = it.operations.size();
                // A stack with one operation never loses it here.
                boolean condition = operationCount > 1;

                int index;
                if (condition) {
                    String targetActivity = name;
                    int skipCount = inclusive ? 1 : 0;
                    if (targetActivity != null) {
                        ListIterator<ContainerSelection> listIterator =
                                it.operations.listIterator(it.operations.size());
                        while (true) {
                            if (!listIterator.hasPrevious()) {
                                index = -1;
                                break;
                            }
                            ContainerSelection selection = listIterator.previous();
                            if (kotlin.jvm.internal.Intrinsics.areEqual(selection.name, targetActivity)) {
                                // After previous(), nextIndex is the index of the element just
                                // returned, the newest match.
                                index = listIterator.nextIndex();
                                break;
                            }
                        }
                        // Example: [A, B, C, D] with name B keeps index 1, leaving [A, B];
                        // inclusive gives 0, leaving [A].
                        index -= skipCount;
                    }
                    else {
                        // A null name drops only the top: with 4 operations the index is 2, so one
                        // is removed.
                        index = it.operations.size() - 2;
                    }
                    int back = index;
                    // An unmatched name gives -1 or -2, and an inclusive match on the bottom entry
                    // gives -1, so in these cases nothing is removed.
                    if (back >= 0) {
                        int count = it.operations.size() - (back + 1);
                        for (int i = 0; i < count; i++) {
                            List<ContainerSelection> operations = it.operations;
                            if (operations.isEmpty()) {
                                throw new NoSuchElementException("List is empty.");
                            }
                            // Removes from the end, count times, keeping indices 0 through back.
                            operations.remove(kotlin.collections.CollectionsKt.getLastIndex(operations));
                        }
                    }
                }
                else if (name == null && !kotlin.jvm.internal.Intrinsics.areEqual(currentStack, defaultStack) && defaultStack != null) {
                    // Leaves a one-operation non-default stack for the default one; the nested
                    // runAction finds the pass already scheduled.
                    pushState(defaultStack);
                }
                result = Unit.INSTANCE;
            } else {
                // Null when the current stack has no entry, nothing changes.
                result = null;
            }
            return result;
        }

        private PopOperationAction(String name, boolean inclusive) {
            super(0);
            this.name = name;
            this.inclusive = inclusive;
        }
        private final String name;
        private final boolean inclusive;
    }

    /**
     * Builds the root selection, the stack map, the update helper and the back wiring;
     * currentStack and defaultStack start null.
     */
    public ScreenNavigation(androidx.fragment.app.FragmentActivity activity, Map<ViewNavigator.ViewMode, ? extends ScreenLifecycle> screenMap, List<? extends ScreenFilter> interceptors,
                            List<? extends NavigationUpdateListener> navigationListeners,
                            kotlin.jvm.functions.Function1<? super ContainerSelection, Unit> rootInitializer)
    {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(navigationListeners, "navigationListener");
        this.activity = activity;
        this.screenMap = (Map<ViewNavigator.ViewMode, ScreenLifecycle>) screenMap;
        this.interceptors =  (List<ScreenFilter>) interceptors;
        this.navigationListeners = (List<NavigationUpdateListener>)navigationListeners;
        FragmentManager manager = this.activity.getSupportFragmentManager();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue((Object)manager, "activity.supportFragmentManager");
        this.fragmentManager = manager;
        // The root starts with every mode in screenMap before rootInitializer fills it;
        // rootInitializer must be a ScreenCallback or the cast throws ClassCastException.
        ContainerSelection root = new ContainerSelection((String)null, screenMap.keySet());

        ((ScreenCallback) rootInitializer).invoke(root);
        this.rootOperation = root;
        this.stacks = new LinkedHashMap();
        TaskWorker helper = new TaskWorker<>(this.fragmentManager, screenMap);
        this.transactionHelper = helper;

        // The no-arg Handler binds to the constructing thread's Looper, so every update pass and
        // dialog-destroy check runs on that thread.
        this.handler = new Handler();
        // Starts disabled until addView or an update pass finds something to go back to.
        BackCallback callback = new BackCallback(false);
        this.backCallback = callback;

        ItemsConsumer[] consumers = new ItemsConsumer[2];
        consumers[0] = FragmentResultManager.instance;
        // ViewModelProvider scoped to the activity returns the same ScopedViewModelHost across
        // activity recreation.
        ViewModelProvider provider = new ViewModelProvider(activity);
        ViewModel viewModel = provider.get(ScopedViewModelHost.class);

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue((Object)viewModel, "ViewModelProvider(activi\u2026iewModelHost::class.java)");
        consumers[1] = (ItemsConsumer)viewModel;
        this.listeners = kotlin.collections.CollectionsKt.listOf(consumers);
        OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
        // Among dispatcher callbacks, one added later takes priority over those added before it.
        dispatcher.addCallback(this.backCallback);
    }
}
