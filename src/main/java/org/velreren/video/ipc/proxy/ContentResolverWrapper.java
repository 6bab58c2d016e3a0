/*
 * Wraps one ContentResolver in another, so every method declared here passes its arguments
 * unchanged to a resolver given at construction. The inherited final calls look up providers
 * through acquireProvider and acquireUnstableProvider, and both of these ask the delegate. Release
 * calls and unstableProviderDied also go to the delegate, so each provider is handed back to the
 * same resolver that supplied it. The wrapper keeps no state besides the delegate reference.
 */
package org.velreren.video.ipc.proxy;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;
import android.content.OperationApplicationException;
import android.content.UriPermission;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards the methods overridden here to the delegate; the inherited final calls (query, insert,
 * ...) run ContentResolver's own code on the delegate's providers.
 */
public class ContentResolverWrapper extends ContentResolver {
    /**
     * Set once by the constructor and never replaced; every forwarded call lands here.
     */
    private final ContentResolver delegate;

    /**
     * Package-private, so only this package creates wrappers; the context goes to
     * ContentResolver's constructor and is never passed to the delegate.
     */
    ContentResolverWrapper(Context context, ContentResolver delegate) {
        super(context);
        this.delegate = delegate;
    }

    /**
     * Inherited calls that need a provider (query, insert, ...) get the delegate's provider.
     */
    protected IContentProvider acquireProvider(Context context, String name) {
        // The context argument is ignored; only the authority name reaches the delegate.
        return delegate.acquireProvider(name);
    }

    /**
     * The same applies to unstable acquisition.
     */
    protected IContentProvider acquireUnstableProvider(Context context, String name) {
        // Context is ignored here too; providers obtained this way are released through
        // releaseUnstableProvider or reported through unstableProviderDied below, which reach the
        // same delegate.
        return delegate.acquireUnstableProvider(name);
    }

    @Override
    @NonNull
    public ContentProviderResult[] applyBatch(@NonNull String authority,
                                              @NonNull ArrayList<ContentProviderOperation> operations)
            throws RemoteException, OperationApplicationException {
        // RemoteException and OperationApplicationException thrown by the delegate are not caught,
        // so they reach the caller unchanged.
        return delegate.applyBatch(authority, operations);
    }

    @Override
    public void cancelSync(Uri uri) {
        delegate.cancelSync(uri);
    }

    @Override
    @Nullable
    @RequiresApi(11)
    public String[] getStreamTypes(@NonNull Uri uri, @NonNull String mimeTypeFilter) {
        // Marked for API 11 and up, so callers on older releases must check the SDK level before
        // calling.
        return delegate.getStreamTypes(uri, mimeTypeFilter);
    }

    @Override
    public void notifyChange(@NonNull Uri uri, @Nullable ContentObserver observer) {
        delegate.notifyChange(uri, observer);
    }

    @Override
    public void notifyChange(@NonNull Uri uri, @Nullable ContentObserver observer, boolean syncToNetwork) {
        delegate.notifyChange(uri, observer, syncToNetwork);
    }

    @Override
    @RequiresApi(24)
    public void notifyChange(@NonNull Uri uri, @Nullable ContentObserver observer, int flags) {
        // Each notifyChange overload maps to the delegate's matching overload, so the int flags
        // form (API 24) is never reduced to the boolean form.
        delegate.notifyChange(uri, observer, flags);
    }

    @RequiresApi(19)
    @Override
    public void takePersistableUriPermission(@NonNull Uri uri, int modeFlags) {
        // Taking, releasing and listing persistable URI permissions all go to one delegate, and
        // all four calls are marked API 19.
        delegate.takePersistableUriPermission(uri, modeFlags);
    }

    @RequiresApi(19)
    @Override
    public void releasePersistableUriPermission(@NonNull Uri uri, int modeFlags) {
        delegate.releasePersistableUriPermission(uri, modeFlags);
    }

    @RequiresApi(19)
    @Override
    @NonNull
    public List<UriPermission> getPersistedUriPermissions() {
        return delegate.getPersistedUriPermissions();
    }

    @RequiresApi(19)
    @Override
    @NonNull
    public List<UriPermission> getOutgoingPersistedUriPermissions() {
        return delegate.getOutgoingPersistedUriPermissions();
    }

    @Override
    public void startSync(Uri uri, Bundle extras) {
        delegate.startSync(uri, extras);
    }

    // Provider hand-back of API 35, forwarded likewise.

    @Override
    public boolean releaseProvider(android.content.IContentProvider a0) {
        // Returns the delegate's boolean as is; the provider must be one the delegate handed out
        // through acquireProvider above.
        return delegate.releaseProvider(a0);
    }

    @Override
    public boolean releaseUnstableProvider(android.content.IContentProvider a0) {
        return delegate.releaseUnstableProvider(a0);
    }

    @Override
    public void unstableProviderDied(android.content.IContentProvider a0) {
        delegate.unstableProviderDied(a0);
    }
}
