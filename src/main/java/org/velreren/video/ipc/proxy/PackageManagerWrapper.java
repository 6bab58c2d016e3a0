package org.velreren.video.ipc.proxy;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.RequiresPermission;

import java.util.List;

/**
 * Pure pass-through wrapper. Every override hands its arguments to the delegate and returns its
 * result, or throws its exception, unchanged. Nothing is cached or filtered here.
 */
public class PackageManagerWrapper extends PackageManager {
    private PackageManager delegate;

    /**
     * Package-private, so only classes in this package can create a wrapper. A null delegate makes
     * every call throw NullPointerException.
     */
    PackageManagerWrapper(PackageManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        return delegate.getPackageInfo(packageName, flags);
    }

    /**
     * Methods marked RequiresApi exist only on newer platforms. Calling one on an older device
     * fails at runtime because the delegate's class lacks the method; this class adds no version
     * check.
     */
    @Override
    @RequiresApi(26)
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        return delegate.getPackageInfo(versionedPackage, flags);
    }

    @Override
    public String[] currentToCanonicalPackageNames(String[] names) {
        return delegate.currentToCanonicalPackageNames(names);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] names) {
        return delegate.canonicalToCurrentPackageNames(names);
    }

    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        return delegate.getLaunchIntentForPackage(packageName);
    }

    @Override
    @RequiresApi(21)
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return delegate.getLeanbackLaunchIntentForPackage(packageName);
    }

    /**
     * A NameNotFoundException from the delegate reaches the caller as is, and the same holds for
     * every method that declares it.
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

    @Override
    @RequiresApi(24)
    public int getPackageUid(String packageName, int flags) throws NameNotFoundException {
        return delegate.getPackageUid(packageName, flags);
    }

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

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags)
            throws NameNotFoundException {
        return delegate.getApplicationInfo(packageName, flags);
    }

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

    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        return delegate.getInstalledPackages(flags);
    }

    @Override
    @RequiresApi(18)
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return delegate.getPackagesHoldingPermissions(permissions, flags);
    }

    /**
     * Returns the delegate's PERMISSION_GRANTED or PERMISSION_DENIED value without change.
     */
    @Override
    public int checkPermission(String permName, String pkgName) {
        return delegate.checkPermission(permName, pkgName);
    }

    @Override
    @RequiresApi(23)
    public boolean isPermissionRevokedByPolicy(@NonNull String permName, @NonNull String pkgName) {
        return delegate.isPermissionRevokedByPolicy(permName, pkgName);
    }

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
     * Result codes such as SIGNATURE_MATCH come straight from the delegate.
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

    @Override
    @Nullable
    public String getNameForUid(int uid) {
        return delegate.getNameForUid(uid);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return delegate.getInstalledApplications(flags);
    }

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

    @Override
    @RequiresApi(26)
    public int getInstantAppCookieMaxBytes() {
        return delegate.getInstantAppCookieMaxBytes();
    }

    /**
     * Cookie byte arrays pass through in both directions. This class neither copies them nor
     * checks their size against getInstantAppCookieMaxBytes.
     */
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

    @Override
    public String[] getSystemSharedLibraryNames() {
        return delegate.getSystemSharedLibraryNames();
    }

    @Override
    @RequiresApi(26)
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return delegate.getSharedLibraries(flags);
    }

    @Override
    @RequiresApi(26)
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        return delegate.getChangedPackages(sequenceNumber);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return delegate.getSystemAvailableFeatures();
    }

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
     * The intent and flags go to the delegate as given, so the result can be null when nothing
     * matches.
     */
    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        return delegate.resolveActivity(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return delegate.queryIntentActivities(intent, flags);
    }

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

    @Override
    @RequiresApi(19)
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        return delegate.queryIntentContentProviders(intent, flags);
    }

    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        return delegate.resolveContentProvider(name, flags);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(
            String processName, int uid, int flags) {
        return delegate.queryContentProviders(processName, uid, flags);
    }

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

    @Override
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
        return delegate.getDrawable(packageName, resid, appInfo);
    }

    @Override
    public Drawable getActivityIcon(ComponentName activityName) throws NameNotFoundException {
        return delegate.getActivityIcon(activityName);
    }

    @Override
    public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
        return delegate.getActivityIcon(intent);
    }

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

    @Override
    public Drawable getDefaultActivityIcon() {
        return delegate.getDefaultActivityIcon();
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        return delegate.getApplicationIcon(info);
    }

    @Override
    public Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
        return delegate.getApplicationIcon(packageName);
    }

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

    @RequiresApi(api = 21)
    @Override
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle user) {
        return delegate.getUserBadgedIcon(drawable, user);
    }

    @RequiresApi(api = 21)
    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable,
                                                    UserHandle user, Rect badgeLocation, int badgeDensity) {
        return delegate.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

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

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        return delegate.getApplicationLabel(info);
    }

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

    @Override
    public PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        return delegate.getPackageArchiveInfo(archiveFilePath, flags);
    }

    @RequiresApi(14)
    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        delegate.verifyPendingInstall(id, verificationCode);
    }

    @RequiresApi(17)
    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        delegate.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    @RequiresApi(11)
    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        delegate.setInstallerPackageName(targetPackage, installerPackageName);
    }

    /**
     * The annotation only informs lint. No permission check is made here before forwarding.
     */
    @RequiresPermission(android.Manifest.permission.DELETE_PACKAGES)
    @Override
    public String getInstallerPackageName(String packageName) {
        return delegate.getInstallerPackageName(packageName);
    }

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
     * The delegate fills the caller's out lists, and the returned count is the delegate's own.
     */
    @Override
    public int getPreferredActivities(@NonNull List<IntentFilter> outFilters,
                                      @NonNull List<ComponentName> outActivities, String packageName) {
        return delegate.getPreferredActivities(outFilters, outActivities, packageName);
    }

    /**
     * State changes go straight to the delegate, so a following getComponentEnabledSetting
     * reflects them without any local state.
     */
    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        delegate.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return delegate.getComponentEnabledSetting(componentName);
    }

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

    @Override
    @RequiresApi(26)
    public void setApplicationCategoryHint(String packageName, int categoryHint) {
        delegate.setApplicationCategoryHint(packageName, categoryHint);
    }

    @Override
    @NonNull
    @RequiresApi(21)
    public PackageInstaller getPackageInstaller() {
        return delegate.getPackageInstaller();
    }

    @Override
    @RequiresApi(26)
    public boolean canRequestPackageInstalls() {
        return delegate.canRequestPackageInstalls();
    }

    /**
     * The delegate keeps the listener itself, so removal must pass the same instance that was
     * added.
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
    public void addCrossProfileIntentFilter(android.content.IntentFilter a0, int a1, int a2, int a3) {
        delegate.addCrossProfileIntentFilter(a0, a1, a2, a3);
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return delegate.arePermissionsIndividuallyControlled();
    }

    @Override
    public void clearApplicationUserData(java.lang.String a0, android.content.pm.IPackageDataObserver a1) {
        delegate.clearApplicationUserData(a0, a1);
    }

    @Override
    public void clearCrossProfileIntentFilters(int a0) {
        delegate.clearCrossProfileIntentFilters(a0);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(java.lang.String a0, int a1, android.content.pm.IPackageDataObserver a2) {
        delegate.deleteApplicationCacheFilesAsUser(a0, a1, a2);
    }

    @Override
    public void deleteApplicationCacheFiles(java.lang.String a0, android.content.pm.IPackageDataObserver a1) {
        delegate.deleteApplicationCacheFiles(a0, a1);
    }

    @Override
    public void deletePackageAsUser(java.lang.String a0, android.content.pm.IPackageDeleteObserver a1, int a2, int a3) {
        delegate.deletePackageAsUser(a0, a1, a2, a3);
    }

    @Override
    public void deletePackage(java.lang.String a0, android.content.pm.IPackageDeleteObserver a1, int a2) {
        delegate.deletePackage(a0, a1, a2);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int a0) {
        delegate.flushPackageRestrictionsAsUser(a0);
    }

    @Override
    public void freeStorageAndNotify(java.lang.String a0, long a1, android.content.pm.IPackageDataObserver a2) {
        delegate.freeStorageAndNotify(a0, a1, a2);
    }

    @Override
    public void freeStorage(java.lang.String a0, long a1, android.content.IntentSender a2) {
        delegate.freeStorage(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(java.lang.String a0) {
        return delegate.getAllIntentFilters(a0);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(java.lang.String a0, android.os.UserHandle a1) {
        return delegate.getApplicationHiddenSettingAsUser(a0, a1);
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getApplicationInfoAsUser(a0, a1, a2);
    }

    @Override
    public android.content.Intent getCarLaunchIntentForPackage(java.lang.String a0) {
        return delegate.getCarLaunchIntentForPackage(a0);
    }

    @Override
    public java.lang.String getDefaultBrowserPackageNameAsUser(int a0) {
        return delegate.getDefaultBrowserPackageNameAsUser(a0);
    }

    @Override
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> a0) {
        return delegate.getHomeActivities(a0);
    }

    @Override
    public int getInstallReason(java.lang.String a0, android.os.UserHandle a1) {
        return delegate.getInstallReason(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int a0, int a1) {
        return delegate.getInstalledApplicationsAsUser(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int a0, int a1) {
        return delegate.getInstalledPackagesAsUser(a0, a1);
    }

    @Override
    public java.lang.String getInstantAppAndroidId(java.lang.String a0, android.os.UserHandle a1) {
        return delegate.getInstantAppAndroidId(a0, a1);
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        return delegate.getInstantAppCookieMaxSize();
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(java.lang.String a0) {
        return delegate.getInstantAppIcon(a0);
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        return delegate.getInstantAppInstallerComponent();
    }

    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        return delegate.getInstantAppResolverSettingsComponent();
    }

    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        return delegate.getInstantApps();
    }

    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(java.lang.String a0) {
        return delegate.getIntentFilterVerifications(a0);
    }

    @Override
    public int getIntentVerificationStatusAsUser(java.lang.String a0, int a1) {
        return delegate.getIntentVerificationStatusAsUser(a0, a1);
    }

    @Override
    public android.content.pm.KeySet getKeySetByAlias(java.lang.String a0, java.lang.String a1) {
        return delegate.getKeySetByAlias(a0, a1);
    }

    @Override
    public int getMoveStatus(int a0) {
        return delegate.getMoveStatus(a0);
    }

    @Override
    public java.lang.String[] getNamesForUids(int[] a0) {
        return delegate.getNamesForUids(a0);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo a0) {
        return delegate.getPackageCandidateVolumes(a0);
    }

    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo a0) {
        return delegate.getPackageCurrentVolume(a0);
    }

    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageInfoAsUser(a0, a1, a2);
    }

    @Override
    public void getPackageSizeInfoAsUser(java.lang.String a0, int a1, android.content.pm.IPackageStatsObserver a2) {
        delegate.getPackageSizeInfoAsUser(a0, a1, a2);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageUidAsUser(a0, a1, a2);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageUidAsUser(a0, a1);
    }

    @Override
    public int getPermissionFlags(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        return delegate.getPermissionFlags(a0, a1, a2);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return delegate.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        return delegate.getPrimaryStorageCurrentVolume();
    }

    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getResourcesForApplicationAsUser(a0, a1);
    }

    @Override
    public java.lang.String getServicesSystemSharedLibraryPackageName() {
        return delegate.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int a0, int a1) {
        return delegate.getSharedLibrariesAsUser(a0, a1);
    }

    @Override
    public java.lang.String getSharedSystemSharedLibraryPackageName() {
        return delegate.getSharedSystemSharedLibraryPackageName();
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(java.lang.String a0) {
        return delegate.getSigningKeySet(a0);
    }

    @Override
    public int getUidForSharedUser(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getUidForSharedUser(a0);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle a0, int a1) {
        return delegate.getUserBadgeForDensityNoBackground(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle a0, int a1) {
        return delegate.getUserBadgeForDensity(a0, a1);
    }

    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return delegate.getVerifierDeviceIdentity();
    }

    @Override
    public void grantRuntimePermission(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        delegate.grantRuntimePermission(a0, a1, a2);
    }

    @Override
    public int installExistingPackageAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.installExistingPackageAsUser(a0, a1);
    }

    @Override
    public int installExistingPackage(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.installExistingPackage(a0, a1);
    }

    @Override
    public int installExistingPackage(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.installExistingPackage(a0);
    }

    @Override
    public boolean isPackageAvailable(java.lang.String a0) {
        return delegate.isPackageAvailable(a0);
    }

    @Override
    public boolean isPackageSuspendedForUser(java.lang.String a0, int a1) {
        return delegate.isPackageSuspendedForUser(a0, a1);
    }

    @Override
    public boolean isSignedByExactly(java.lang.String a0, android.content.pm.KeySet a1) {
        return delegate.isSignedByExactly(a0, a1);
    }

    @Override
    public boolean isSignedBy(java.lang.String a0, android.content.pm.KeySet a1) {
        return delegate.isSignedBy(a0, a1);
    }

    @Override
    public boolean isUpgrade() {
        return delegate.isUpgrade();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return delegate.isWirelessConsentModeEnabled();
    }

    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo a0, android.content.pm.ApplicationInfo a1) {
        return delegate.loadItemIcon(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo a0, android.content.pm.ApplicationInfo a1) {
        return delegate.loadUnbadgedItemIcon(a0, a1);
    }

    @Override
    public int movePackage(java.lang.String a0, android.os.storage.VolumeInfo a1) {
        return delegate.movePackage(a0, a1);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo a0) {
        return delegate.movePrimaryStorage(a0);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent a0, int a1, int a2) {
        return delegate.queryBroadcastReceiversAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent a0, int a1, int a2) {
        return delegate.queryIntentActivitiesAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent a0, int a1, int a2) {
        return delegate.queryIntentContentProvidersAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent a0, int a1, int a2) {
        return delegate.queryIntentServicesAsUser(a0, a1, a2);
    }

    @Override
    public void registerDexModule(java.lang.String a0, android.content.pm.PackageManager.DexModuleRegisterCallback a1) {
        delegate.registerDexModule(a0, a1);
    }

    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback a0, android.os.Handler a1) {
        delegate.registerMoveCallback(a0, a1);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter a0, int a1, android.content.ComponentName[] a2, android.content.ComponentName a3) {
        delegate.replacePreferredActivity(a0, a1, a2, a3);
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent a0, int a1, int a2) {
        return delegate.resolveActivityAsUser(a0, a1, a2);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(java.lang.String a0, int a1, int a2) {
        return delegate.resolveContentProviderAsUser(a0, a1, a2);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent a0, int a1, int a2) {
        return delegate.resolveServiceAsUser(a0, a1, a2);
    }

    @Override
    public void revokeRuntimePermission(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        delegate.revokeRuntimePermission(a0, a1, a2);
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(java.lang.String a0, boolean a1, android.os.UserHandle a2) {
        return delegate.setApplicationHiddenSettingAsUser(a0, a1, a2);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(java.lang.String a0, int a1) {
        return delegate.setDefaultBrowserPackageNameAsUser(a0, a1);
    }

    @Override
    public boolean setInstantAppCookie(byte[] a0) {
        return delegate.setInstantAppCookie(a0);
    }

    @Override
    public void setUpdateAvailable(java.lang.String a0, boolean a1) {
        delegate.setUpdateAvailable(a0, a1);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(java.lang.String a0) {
        return delegate.shouldShowRequestPermissionRationale(a0);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback a0) {
        delegate.unregisterMoveCallback(a0);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(java.lang.String a0, int a1, int a2) {
        return delegate.updateIntentVerificationStatusAsUser(a0, a1, a2);
    }

    @Override
    public void updatePermissionFlags(java.lang.String a0, java.lang.String a1, int a2, int a3, android.os.UserHandle a4) {
        delegate.updatePermissionFlags(a0, a1, a2, a3, a4);
    }

    @Override
    public void verifyIntentFilter(int a0, int a1, java.util.List<java.lang.String> a2) {
        delegate.verifyIntentFilter(a0, a1, a2);
    }
}
