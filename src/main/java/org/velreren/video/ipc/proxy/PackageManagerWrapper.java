/*
 * Presents a PackageManager that passes the arguments of each method declared here unchanged to a
 * second PackageManager and returns that object's result, or lets its exception through. No
 * argument is checked, copied or rewritten, and the only state is the delegate reference.
 * PackageManager methods not overridden here run the base class code on this wrapper rather than
 * on the delegate. Methods marked @RequiresApi need that SDK level or newer, and the wrapper adds
 * no version check, so callers must do it.
 */
package org.velreren.video.ipc.proxy;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.InstantAppInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.IntentFilterVerificationInfo;
import android.content.pm.KeySet;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VerifierDeviceIdentity;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.os.storage.VolumeInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.RequiresPermission;

import java.util.List;

public class PackageManagerWrapper extends PackageManager {
    /**
     * Assigned only in the constructor; no method here reassigns it.
     */
    private PackageManager delegate;

    /**
     * Package-private, so wrappers are created only from this package; the object given here
     * serves every forwarded call.
     */
    PackageManagerWrapper(PackageManager delegate) {
        this.delegate = delegate;
    }

    /**
     * NameNotFoundException from the delegate is not caught, so an unknown package name still
     * throws to the caller.
     */
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        return delegate.getPackageInfo(packageName, flags);
    }

    /**
     * The VersionedPackage overload (API 26) goes to the delegate's same overload and is not
     * turned into a String lookup.
     */
    @Override
    @RequiresApi(26)
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        return delegate.getPackageInfo(versionedPackage, flags);
    }

    /**
     * This method and the next pass the names array through untouched and return the delegate's
     * array itself.
     */
    @Override
    public String[] currentToCanonicalPackageNames(String[] names) {
        return delegate.currentToCanonicalPackageNames(names);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] names) {
        return delegate.canonicalToCurrentPackageNames(names);
    }

    /**
     * A null result from the delegate, as for a package with no launchable activity, reaches the
     * caller as null.
     */
    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        return delegate.getLaunchIntentForPackage(packageName);
    }

    /**
     * API 21 variant with the same pass-through of a null result.
     */
    @Override
    @RequiresApi(21)
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return delegate.getLeanbackLaunchIntentForPackage(packageName);
    }

    /**
     * The gid array returned is the delegate's own; the flags overload below is API 24 and maps to
     * its own counterpart.
     */
    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        return delegate.getPackageGids(packageName);
    }

    @Override
    @RequiresApi(24)
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        return delegate.getPackageGids(packageName, flags);
    }

    /**
     * API 24; the flags reach the delegate bit for bit, and the uid comes back as computed there.
     */
    @Override
    @RequiresApi(24)
    public int getPackageUid(String packageName, int flags) throws NameNotFoundException {
        return delegate.getPackageUid(packageName, flags);
    }

    /**
     * From here to getAllPermissionGroups, each permission lookup throws the delegate's
     * NameNotFoundException wherever one is declared.
     */
    @Override
    public PermissionInfo getPermissionInfo(String name, int flags) throws NameNotFoundException {
        return delegate.getPermissionInfo(name, flags);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String group, int flags)
            throws NameNotFoundException {
        return delegate.queryPermissionsByGroup(group, flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags)
            throws NameNotFoundException {
        return delegate.getPermissionGroupInfo(name, flags);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return delegate.getAllPermissionGroups(flags);
    }

    /**
     * Flag bits are never added or removed: a caller passing 0 gets exactly what the delegate
     * fills in for 0.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags)
            throws NameNotFoundException {
        return delegate.getApplicationInfo(packageName, flags);
    }

    /**
     * The four component lookups from here to getProviderInfo key on a ComponentName, and none
     * falls back to another component type when one is not found.
     */
    @Override
    public ActivityInfo getActivityInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getActivityInfo(className, flags);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getReceiverInfo(className, flags);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getServiceInfo(className, flags);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getProviderInfo(className, flags);
    }

    /**
     * The list is returned without filtering or copying, so its contents are exactly the
     * delegate's.
     */
    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        return delegate.getInstalledPackages(flags);
    }

    /**
     * API 18; the permissions array and the flags both pass through as given.
     */
    @Override
    @RequiresApi(18)
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return delegate.getPackagesHoldingPermissions(permissions, flags);
    }

    /**
     * The int is the delegate's answer, PERMISSION_GRANTED or PERMISSION_DENIED; the wrapper
     * neither maps nor caches it.
     */
    @Override
    public int checkPermission(String permName, String pkgName) {
        return delegate.checkPermission(permName, pkgName);
    }

    /**
     * API 23; both names are marked non-null and reach the delegate without a null check here.
     */
    @Override
    @RequiresApi(23)
    public boolean isPermissionRevokedByPolicy(@NonNull String permName, @NonNull String pkgName) {
        return delegate.isPermissionRevokedByPolicy(permName, pkgName);
    }

    /**
     * addPermission and addPermissionAsync stay separate calls, so the asynchronous form is never
     * turned into the synchronous one.
     */
    @Override
    public boolean addPermission(PermissionInfo info) {
        return delegate.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo info) {
        return delegate.addPermissionAsync(info);
    }

    @Override
    public void removePermission(String name) {
        delegate.removePermission(name);
    }

    /**
     * The package-name and uid overloads each map to the delegate's matching overload, so a uid
     * pair such as 10001 and 10002 is never turned into package names here.
     */
    @Override
    public int checkSignatures(String pkg1, String pkg2) {
        return delegate.checkSignatures(pkg1, pkg2);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return delegate.checkSignatures(uid1, uid2);
    }

    @Override
    @Nullable
    public String[] getPackagesForUid(int uid) {
        return delegate.getPackagesForUid(uid);
    }

    /**
     * Also nullable; whatever name the delegate gives for the uid is returned.
     */
    @Override
    @Nullable
    public String getNameForUid(int uid) {
        return delegate.getNameForUid(uid);
    }

    /**
     * Same unfiltered pass-through as getInstalledPackages, here for ApplicationInfo entries.
     */
    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return delegate.getInstalledApplications(flags);
    }

    /**
     * Both isInstantApp overloads need API 26, and each maps to its own counterpart in the
     * delegate.
     */
    @Override
    @RequiresApi(26)
    public boolean isInstantApp() {
        return delegate.isInstantApp();
    }

    @Override
    @RequiresApi(26)
    public boolean isInstantApp(String packageName) {
        return delegate.isInstantApp(packageName);
    }

    /**
     * The instant app cookie calls from here to updateInstantAppCookie all reach the delegate, and
     * the byte array is passed or returned without a copy made here.
     */
    @Override
    @RequiresApi(26)
    public int getInstantAppCookieMaxBytes() {
        return delegate.getInstantAppCookieMaxBytes();
    }

    @Override
    @RequiresApi(26)
    public byte[] getInstantAppCookie() {
        return delegate.getInstantAppCookie();
    }

    @Override
    @RequiresApi(26)
    public void clearInstantAppCookie() {
        delegate.clearInstantAppCookie();
    }

    @Override
    @RequiresApi(26)
    public void updateInstantAppCookie(byte[] cookie) {
        delegate.updateInstantAppCookie(cookie);
    }

    /**
     * Returns the delegate's array of library names.
     */
    @Override
    public String[] getSystemSharedLibraryNames() {
        return delegate.getSystemSharedLibraryNames();
    }

    /**
     * API 26; flags go straight through.
     */
    @Override
    @RequiresApi(26)
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return delegate.getSharedLibraries(flags);
    }

    /**
     * API 26; the sequence number is forwarded without adjustment.
     */
    @Override
    @RequiresApi(26)
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        return delegate.getChangedPackages(sequenceNumber);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return delegate.getSystemAvailableFeatures();
    }

    /**
     * The one-argument form does not call the versioned overload with a default version; each
     * overload reaches its own counterpart.
     */
    @Override
    public boolean hasSystemFeature(String name) {
        return delegate.hasSystemFeature(name);
    }

    @Override
    @RequiresApi(24)
    public boolean hasSystemFeature(String name, int version) {
        return delegate.hasSystemFeature(name, version);
    }

    /**
     * When nothing matches, the delegate's null is handed back unchanged.
     */
    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        return delegate.resolveActivity(intent, flags);
    }

    /**
     * The caller's Intent object itself is handed over; no copy is made here before the query.
     */
    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return delegate.queryIntentActivities(intent, flags);
    }

    /**
     * The caller component, the specifics array and the intent all pass through in the same order.
     */
    @Override
    public List<ResolveInfo> queryIntentActivityOptions(
            ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        return delegate.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        return delegate.queryBroadcastReceivers(intent, flags);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        return delegate.resolveService(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        return delegate.queryIntentServices(intent, flags);
    }

    /**
     * API 19 query for content providers, forwarded like the other intent queries.
     */
    @Override
    @RequiresApi(19)
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        return delegate.queryIntentContentProviders(intent, flags);
    }

    /**
     * The authority lookup is done by the delegate; a null from it is returned as null.
     */
    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        return delegate.resolveContentProvider(name, flags);
    }

    /**
     * All three arguments reach the delegate in the same order with no defaults filled in.
     */
    @Override
    public List<ProviderInfo> queryContentProviders(
            String processName, int uid, int flags) {
        return delegate.queryContentProviders(processName, uid, flags);
    }

    /**
     * Forwarded like the component lookups above; of the two instrumentation calls, only this one
     * declares NameNotFoundException.
     */
    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags)
            throws NameNotFoundException {
        return delegate.getInstrumentationInfo(className, flags);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(
            String targetPackage, int flags) {
        return delegate.queryInstrumentation(targetPackage, flags);
    }

    /**
     * getDrawable, getText and getXml take the same package name, resource id and ApplicationInfo,
     * each forwarded without change.
     */
    @Override
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
        return delegate.getDrawable(packageName, resid, appInfo);
    }

    /**
     * The ComponentName and Intent overloads each map to their own counterpart, so the Intent form
     * is never resolved to a component here.
     */
    @Override
    public Drawable getActivityIcon(ComponentName activityName) throws NameNotFoundException {
        return delegate.getActivityIcon(activityName);
    }

    @Override
    public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
        return delegate.getActivityIcon(intent);
    }

    /**
     * Banner lookups need API 20 as marked; the two overloads forward separately.
     */
    @Override
    @RequiresApi(20)
    public Drawable getActivityBanner(ComponentName activityName) throws NameNotFoundException {
        return delegate.getActivityBanner(activityName);
    }

    @Override
    @RequiresApi(20)
    public Drawable getActivityBanner(Intent intent) throws NameNotFoundException {
        return delegate.getActivityBanner(intent);
    }

    /**
     * The default icon is the delegate's drawable.
     */
    @Override
    public Drawable getDefaultActivityIcon() {
        return delegate.getDefaultActivityIcon();
    }

    /**
     * The ApplicationInfo form declares no exception, while the package-name form below can throw
     * NameNotFoundException; each maps to the delegate's overload.
     */
    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        return delegate.getApplicationIcon(info);
    }

    @Override
    public Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
        return delegate.getApplicationIcon(packageName);
    }

    /**
     * API 20 banner counterparts of the two application icon calls, split the same way.
     */
    @Override
    @RequiresApi(20)
    public Drawable getApplicationBanner(ApplicationInfo info) {
        return delegate.getApplicationBanner(info);
    }

    @Override
    @RequiresApi(20)
    public Drawable getApplicationBanner(String packageName) throws NameNotFoundException {
        return delegate.getApplicationBanner(packageName);
    }

    /**
     * The logo methods mirror the icon methods, with two activity and two application overloads,
     * each forwarded to its exact counterpart.
     */
    @Override
    public Drawable getActivityLogo(ComponentName activityName) throws NameNotFoundException {
        return delegate.getActivityLogo(activityName);
    }

    @Override
    public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
        return delegate.getActivityLogo(intent);
    }

    @Override
    public Drawable getApplicationLogo(ApplicationInfo info) {
        return delegate.getApplicationLogo(info);
    }

    @Override
    public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
        return delegate.getApplicationLogo(packageName);
    }

    /**
     * API 21; the drawable and user handle go through, and the badged result comes from the
     * delegate.
     */
    @RequiresApi(api = 21)
    @Override
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle user) {
        return delegate.getUserBadgedIcon(drawable, user);
    }

    /**
     * badgeLocation and badgeDensity are passed as given; a null Rect from the caller is not
     * replaced here.
     */
    @RequiresApi(api = 21)
    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable,
                                                    UserHandle user, Rect badgeLocation, int badgeDensity) {
        return delegate.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    /**
     * API 21; the label is badged by the delegate, and this wrapper adds nothing to it.
     */
    @RequiresApi(api = 21)
    @Override
    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return delegate.getUserBadgedLabel(label, user);
    }

    @Override
    public CharSequence getText(String packageName, int resid, ApplicationInfo appInfo) {
        return delegate.getText(packageName, resid, appInfo);
    }

    @Override
    public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
        return delegate.getXml(packageName, resid, appInfo);
    }

    /**
     * The label for the given ApplicationInfo comes from the delegate.
     */
    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        return delegate.getApplicationLabel(info);
    }

    /**
     * The three resource lookups from here take an activity, an ApplicationInfo or a package name,
     * and each throws NameNotFoundException as the delegate does.
     */
    @Override
    public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException {
        return delegate.getResourcesForActivity(activityName);
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo app) throws NameNotFoundException {
        return delegate.getResourcesForApplication(app);
    }

    @Override
    public Resources getResourcesForApplication(String appPackageName) throws NameNotFoundException {
        return delegate.getResourcesForApplication(appPackageName);
    }

    /**
     * The archive path is read only by the delegate; this wrapper does no file access itself.
     */
    @Override
    public PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        return delegate.getPackageArchiveInfo(archiveFilePath, flags);
    }

    /**
     * API 14; the id and the verification code go through in the same order.
     */
    @RequiresApi(14)
    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        delegate.verifyPendingInstall(id, verificationCode);
    }

    /**
     * API 17; the delay is a long and is not clamped here, so 10000 reaches the delegate as 10000.
     */
    @RequiresApi(17)
    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        delegate.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    /**
     * API 11; the target and installer names pass through unchanged.
     */
    @RequiresApi(11)
    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        delegate.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @RequiresPermission(android.Manifest.permission.DELETE_PACKAGES)
    @Override
    public String getInstallerPackageName(String packageName) {
        return delegate.getInstallerPackageName(packageName);
    }

    /**
     * Adding to, removing from and listing preferred packages all reach one delegate, so those
     * three calls see each other's effects there.
     */
    @Override
    public void addPackageToPreferred(String packageName) {
        delegate.addPackageToPreferred(packageName);
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        delegate.removePackageFromPreferred(packageName);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        return delegate.getPreferredPackages(flags);
    }

    /**
     * The filter, match value, candidate set and chosen activity pass through without validation
     * here.
     */
    @Override
    public void addPreferredActivity(IntentFilter filter, int match,
                                     ComponentName[] set, ComponentName activity) {
        delegate.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        delegate.clearPackagePreferredActivities(packageName);
    }

    /**
     * The caller's out lists are handed to the delegate, which fills them; the int result is
     * returned unchanged.
     */
    @Override
    public int getPreferredActivities(@NonNull List<IntentFilter> outFilters,
                                      @NonNull List<ComponentName> outActivities, String packageName) {
        return delegate.getPreferredActivities(outFilters, outActivities, packageName);
    }

    /**
     * newState and flags reach the delegate bit for bit, and the wrapper keeps no record of what
     * it set.
     */
    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        delegate.setComponentEnabledSetting(componentName, newState, flags);
    }

    /**
     * The state read here comes from the delegate, not from anything this wrapper stored.
     */
    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return delegate.getComponentEnabledSetting(componentName);
    }

    /**
     * Application-level counterparts of the two component enabled-state calls above, forwarded the
     * same way.
     */
    @Override
    public void setApplicationEnabledSetting(
            String packageName, int newState, int flags) {
        delegate.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return delegate.getApplicationEnabledSetting(packageName);
    }

    @Override
    public boolean isSafeMode() {
        return delegate.isSafeMode();
    }

    /**
     * API 26; the category hint passes through as a plain int.
     */
    @Override
    @RequiresApi(26)
    public void setApplicationCategoryHint(String packageName, int categoryHint) {
        delegate.setApplicationCategoryHint(packageName, categoryHint);
    }

    /**
     * API 21; the installer returned is the delegate's own object.
     */
    @Override
    @NonNull
    @RequiresApi(21)
    public PackageInstaller getPackageInstaller() {
        return delegate.getPackageInstaller();
    }

    /**
     * API 26; the answer is the delegate's.
     */
    @Override
    @RequiresApi(26)
    public boolean canRequestPackageInstalls() {
        return delegate.canRequestPackageInstalls();
    }

    /**
     * Listeners are handed over as given; to remove one, pass the same object that was added,
     * because the wrapper keeps no mapping between them.
     */
    @Override
    public void addOnPermissionsChangeListener(PackageManager.OnPermissionsChangedListener listener) {
        delegate.addOnPermissionsChangeListener(listener);
    }

    @Override
    public void removeOnPermissionsChangeListener(PackageManager.OnPermissionsChangedListener listener) {
        delegate.removeOnPermissionsChangeListener(listener);
    }

    // The abstract methods of API 35 (mostly hidden) not overridden above, forwarded likewise.

    @Override
    public void addCrossProfileIntentFilter(IntentFilter filter, int sourceUserId, int targetUserId, int flags) {
        // The cross-profile calls take raw user ids, and the ids and flags go through as given.
        delegate.addCrossProfileIntentFilter(filter, sourceUserId, targetUserId, flags);
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return delegate.arePermissionsIndividuallyControlled();
    }

    /**
     * The data- and cache-clearing calls pass the observer on, so its callbacks come from the
     * delegate's side.
     */
    @Override
    public void clearApplicationUserData(String packageName, IPackageDataObserver observer) {
        delegate.clearApplicationUserData(packageName, observer);
    }

    @Override
    public void clearCrossProfileIntentFilters(int sourceUserId) {
        delegate.clearCrossProfileIntentFilters(sourceUserId);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(String packageName, int userId, IPackageDataObserver observer) {
        delegate.deleteApplicationCacheFilesAsUser(packageName, userId, observer);
    }

    @Override
    public void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
        delegate.deleteApplicationCacheFiles(packageName, observer);
    }

    /**
     * deletePackageAsUser differs from deletePackage below only by the trailing userId, which is
     * forwarded as given.
     */
    @Override
    public void deletePackageAsUser(String packageName, IPackageDeleteObserver observer, int flags, int userId) {
        delegate.deletePackageAsUser(packageName, observer, flags, userId);
    }

    @Override
    public void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
        delegate.deletePackage(packageName, observer, flags);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int userId) {
        delegate.flushPackageRestrictionsAsUser(userId);
    }

    /**
     * Both freeStorage forms take a volume UUID and a long size; one reports through an observer,
     * the other through an IntentSender.
     */
    @Override
    public void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer) {
        delegate.freeStorageAndNotify(volumeUuid, freeStorageSize, observer);
    }

    @Override
    public void freeStorage(String volumeUuid, long freeStorageSize, IntentSender pi) {
        delegate.freeStorage(volumeUuid, freeStorageSize, pi);
    }

    @Override
    public List<IntentFilter> getAllIntentFilters(String packageName) {
        return delegate.getAllIntentFilters(packageName);
    }

    /**
     * Reading here and setting through setApplicationHiddenSettingAsUser both reach the delegate
     * for the same UserHandle.
     */
    @Override
    public boolean getApplicationHiddenSettingAsUser(String packageName, UserHandle user) {
        return delegate.getApplicationHiddenSettingAsUser(packageName, user);
    }

    /**
     * The userId-taking lookups take the user id as a plain int and forward it unchanged.
     */
    @Override
    public ApplicationInfo getApplicationInfoAsUser(String packageName, int flags, int userId)
            throws NameNotFoundException {
        return delegate.getApplicationInfoAsUser(packageName, flags, userId);
    }

    @Override
    public Intent getCarLaunchIntentForPackage(String packageName) {
        return delegate.getCarLaunchIntentForPackage(packageName);
    }

    @Override
    public String getDefaultBrowserPackageNameAsUser(int userId) {
        return delegate.getDefaultBrowserPackageNameAsUser(userId);
    }

    /**
     * The caller's list is filled by the delegate, and the returned ComponentName is the
     * delegate's.
     */
    @Override
    public ComponentName getHomeActivities(List<ResolveInfo> outActivities) {
        return delegate.getHomeActivities(outActivities);
    }

    @Override
    public int getInstallReason(String packageName, UserHandle user) {
        return delegate.getInstallReason(packageName, user);
    }

    /**
     * The per-user installed lists come back unfiltered, like their no-user counterparts.
     */
    @Override
    public List<ApplicationInfo> getInstalledApplicationsAsUser(int flags, int userId) {
        return delegate.getInstalledApplicationsAsUser(flags, userId);
    }

    @Override
    public List<PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
        return delegate.getInstalledPackagesAsUser(flags, userId);
    }

    @Override
    public String getInstantAppAndroidId(String packageName, UserHandle user) {
        return delegate.getInstantAppAndroidId(packageName, user);
    }

    /**
     * This method and getInstantAppCookieMaxBytes above are separate methods, and each forwards to
     * its own counterpart.
     */
    @Override
    public int getInstantAppCookieMaxSize() {
        return delegate.getInstantAppCookieMaxSize();
    }

    @Override
    public Drawable getInstantAppIcon(String packageName) {
        return delegate.getInstantAppIcon(packageName);
    }

    @Override
    public ComponentName getInstantAppInstallerComponent() {
        return delegate.getInstantAppInstallerComponent();
    }

    @Override
    public ComponentName getInstantAppResolverSettingsComponent() {
        return delegate.getInstantAppResolverSettingsComponent();
    }

    /**
     * The list of instant apps is returned as the delegate built it.
     */
    @Override
    public List<InstantAppInfo> getInstantApps() {
        return delegate.getInstantApps();
    }

    /**
     * Intent verification reads and updates all reach the delegate, so an update through
     * updateIntentVerificationStatusAsUser is read back through this same path.
     */
    @Override
    public List<IntentFilterVerificationInfo> getIntentFilterVerifications(String packageName) {
        return delegate.getIntentFilterVerifications(packageName);
    }

    @Override
    public int getIntentVerificationStatusAsUser(String packageName, int userId) {
        return delegate.getIntentVerificationStatusAsUser(packageName, userId);
    }

    /**
     * The KeySet calls from getKeySetByAlias to isSignedBy pass KeySet objects both ways without
     * inspecting them.
     */
    @Override
    public KeySet getKeySetByAlias(String packageName, String alias) {
        return delegate.getKeySetByAlias(packageName, alias);
    }

    /**
     * The move id is an int handed out by movePackage or movePrimaryStorage, which also reach the
     * delegate.
     */
    @Override
    public int getMoveStatus(int moveId) {
        return delegate.getMoveStatus(moveId);
    }

    /**
     * The uids array goes to the delegate as given, and its result array comes back unchanged.
     */
    @Override
    public String[] getNamesForUids(int[] uids) {
        return delegate.getNamesForUids(uids);
    }

    /**
     * The volume queries return the delegate's VolumeInfo objects; none is built here.
     */
    @Override
    public List<VolumeInfo> getPackageCandidateVolumes(ApplicationInfo app) {
        return delegate.getPackageCandidateVolumes(app);
    }

    @Override
    public VolumeInfo getPackageCurrentVolume(ApplicationInfo app) {
        return delegate.getPackageCurrentVolume(app);
    }

    @Override
    public PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) throws NameNotFoundException {
        return delegate.getPackageInfoAsUser(packageName, flags, userId);
    }

    @Override
    public void getPackageSizeInfoAsUser(String packageName, int userId, IPackageStatsObserver observer) {
        delegate.getPackageSizeInfoAsUser(packageName, userId, observer);
    }

    /**
     * The three-argument and two-argument overloads of getPackageUidAsUser map to their own
     * counterparts and both may throw NameNotFoundException.
     */
    @Override
    public int getPackageUidAsUser(String packageName, int flags, int userId) throws NameNotFoundException {
        return delegate.getPackageUidAsUser(packageName, flags, userId);
    }

    @Override
    public int getPackageUidAsUser(String packageName, int userId) throws NameNotFoundException {
        return delegate.getPackageUidAsUser(packageName, userId);
    }

    /**
     * Permission flags are read here and changed through updatePermissionFlags, both on the same
     * delegate.
     */
    @Override
    public int getPermissionFlags(String permName, String packageName, UserHandle user) {
        return delegate.getPermissionFlags(permName, packageName, user);
    }

    @Override
    public List<VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return delegate.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public VolumeInfo getPrimaryStorageCurrentVolume() {
        return delegate.getPrimaryStorageCurrentVolume();
    }

    @Override
    public Resources getResourcesForApplicationAsUser(String packageName, int userId) throws NameNotFoundException {
        return delegate.getResourcesForApplicationAsUser(packageName, userId);
    }

    @Override
    public String getServicesSystemSharedLibraryPackageName() {
        return delegate.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibrariesAsUser(int flags, int userId) {
        return delegate.getSharedLibrariesAsUser(flags, userId);
    }

    @Override
    public String getSharedSystemSharedLibraryPackageName() {
        return delegate.getSharedSystemSharedLibraryPackageName();
    }

    @Override
    public KeySet getSigningKeySet(String packageName) {
        return delegate.getSigningKeySet(packageName);
    }

    /**
     * An unknown shared user name throws NameNotFoundException from the delegate straight to the
     * caller.
     */
    @Override
    public int getUidForSharedUser(String sharedUserName) throws NameNotFoundException {
        return delegate.getUidForSharedUser(sharedUserName);
    }

    /**
     * The two badge calls share arguments yet map to separate delegate methods.
     */
    @Override
    public Drawable getUserBadgeForDensityNoBackground(UserHandle user, int density) {
        return delegate.getUserBadgeForDensityNoBackground(user, density);
    }

    @Override
    public Drawable getUserBadgeForDensity(UserHandle user, int density) {
        return delegate.getUserBadgeForDensity(user, density);
    }

    @Override
    public VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return delegate.getVerifierDeviceIdentity();
    }

    /**
     * Granting and revoking (below) take the package, permission and user in the same order and
     * forward them unchanged.
     */
    @Override
    public void grantRuntimePermission(String packageName, String permName, UserHandle user) {
        delegate.grantRuntimePermission(packageName, permName, user);
    }

    @Override
    public int installExistingPackageAsUser(String packageName, int userId) throws NameNotFoundException {
        return delegate.installExistingPackageAsUser(packageName, userId);
    }

    /**
     * The three installExistingPackage forms each map to their own counterpart, so one with no
     * install reason never gets a default reason added here.
     */
    @Override
    public int installExistingPackage(String packageName, int installReason) throws NameNotFoundException {
        return delegate.installExistingPackage(packageName, installReason);
    }

    @Override
    public int installExistingPackage(String packageName) throws NameNotFoundException {
        return delegate.installExistingPackage(packageName);
    }

    @Override
    public boolean isPackageAvailable(String packageName) {
        return delegate.isPackageAvailable(packageName);
    }

    @Override
    public boolean isPackageSuspendedForUser(String packageName, int userId) {
        return delegate.isPackageSuspendedForUser(packageName, userId);
    }

    @Override
    public boolean isSignedByExactly(String packageName, KeySet ks) {
        return delegate.isSignedByExactly(packageName, ks);
    }

    @Override
    public boolean isSignedBy(String packageName, KeySet ks) {
        return delegate.isSignedBy(packageName, ks);
    }

    @Override
    public boolean isUpgrade() {
        return delegate.isUpgrade();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return delegate.isWirelessConsentModeEnabled();
    }

    /**
     * The item icon calls take a PackageItemInfo with its ApplicationInfo and return the
     * delegate's drawable.
     */
    @Override
    public Drawable loadItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        return delegate.loadItemIcon(itemInfo, appInfo);
    }

    @Override
    public Drawable loadUnbadgedItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        return delegate.loadUnbadgedItemIcon(itemInfo, appInfo);
    }

    @Override
    public int movePackage(String packageName, VolumeInfo vol) {
        return delegate.movePackage(packageName, vol);
    }

    @Override
    public int movePrimaryStorage(VolumeInfo vol) {
        return delegate.movePrimaryStorage(vol);
    }

    /**
     * The four AsUser queries forward the Intent, flags and userId in that order, like the intent
     * queries above.
     */
    @Override
    public List<ResolveInfo> queryBroadcastReceiversAsUser(Intent intent, int flags, int userId) {
        return delegate.queryBroadcastReceiversAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentActivitiesAsUser(Intent intent, int flags, int userId) {
        return delegate.queryIntentActivitiesAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProvidersAsUser(Intent intent, int flags, int userId) {
        return delegate.queryIntentContentProvidersAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentServicesAsUser(Intent intent, int flags, int userId) {
        return delegate.queryIntentServicesAsUser(intent, flags, userId);
    }

    /**
     * The callback object is handed over as given, so its invocation comes from the delegate.
     */
    @Override
    public void registerDexModule(String dexModulePath, PackageManager.DexModuleRegisterCallback callback) {
        delegate.registerDexModule(dexModulePath, callback);
    }

    /**
     * Register and unregister must use the same callback object, because no mapping is kept here.
     */
    @Override
    public void registerMoveCallback(PackageManager.MoveCallback callback, Handler handler) {
        delegate.registerMoveCallback(callback, handler);
    }

    /**
     * Takes the same four arguments as addPreferredActivity and forwards them unchanged.
     */
    @Override
    public void replacePreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        delegate.replacePreferredActivity(filter, match, set, activity);
    }

    /**
     * The resolve calls that take a userId return the delegate's result, null included.
     */
    @Override
    public ResolveInfo resolveActivityAsUser(Intent intent, int flags, int userId) {
        return delegate.resolveActivityAsUser(intent, flags, userId);
    }

    @Override
    public ProviderInfo resolveContentProviderAsUser(String providerName, int flags, int userId) {
        return delegate.resolveContentProviderAsUser(providerName, flags, userId);
    }

    @Override
    public ResolveInfo resolveServiceAsUser(Intent intent, int flags, int userId) {
        return delegate.resolveServiceAsUser(intent, flags, userId);
    }

    @Override
    public void revokeRuntimePermission(String packageName, String permName, UserHandle user) {
        delegate.revokeRuntimePermission(packageName, permName, user);
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(String packageName, boolean hidden, UserHandle user) {
        return delegate.setApplicationHiddenSettingAsUser(packageName, hidden, user);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(String packageName, int userId) {
        return delegate.setDefaultBrowserPackageNameAsUser(packageName, userId);
    }

    /**
     * The result is the delegate's boolean, unlike updateInstantAppCookie above, which returns
     * nothing.
     */
    @Override
    public boolean setInstantAppCookie(byte[] cookie) {
        return delegate.setInstantAppCookie(cookie);
    }

    @Override
    public void setUpdateAvailable(String packageName, boolean updateAvailable) {
        delegate.setUpdateAvailable(packageName, updateAvailable);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permName) {
        return delegate.shouldShowRequestPermissionRationale(permName);
    }

    @Override
    public void unregisterMoveCallback(PackageManager.MoveCallback callback) {
        delegate.unregisterMoveCallback(callback);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(String packageName, int status, int userId) {
        return delegate.updateIntentVerificationStatusAsUser(packageName, status, userId);
    }

    /**
     * flagMask and flagValues go through as separate ints; the wrapper does not combine them.
     */
    @Override
    public void updatePermissionFlags(String permName, String packageName, int flagMask, int flagValues,
                                      UserHandle user) {
        delegate.updatePermissionFlags(permName, packageName, flagMask, flagValues, user);
    }

    /**
     * The failedDomains list is handed to the delegate as given.
     */
    @Override
    public void verifyIntentFilter(int verificationId, int verificationCode, List<String> failedDomains) {
        delegate.verifyIntentFilter(verificationId, verificationCode, failedDomains);
    }
}
