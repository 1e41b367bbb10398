/*
 * Groups receipts by the product group their id resolves to, skipping receipts with no id or whose
 * id maps to no group. Date strings become milliseconds through the view model's parseTimestamp
 * and display text through formatDate. A null state yields an empty list.
 */
package accountinfo.ui

import com.briribex.cloud.KdanProductGroup
import com.briribex.cloud.KdanProductHelper.getKdanProductGroup
import com.briribex.cloud.retrofit.iap.v4.data.GetIapServiceData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

private val PERMANENT_GROUPS = setOf(
    KdanProductGroup.AD_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE,
    KdanProductGroup.NL_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE,
    KdanProductGroup.WOV_PRO_PERMANENT_WITHOUT_CLOUD_STORAGE,
)

/**
 * The member's products from the receipt centre: one per product group, running from the group's
 * earliest start to its latest end, with the days left and the share of the term used. Receipts of
 * unknown products and terms that have ended are left out; permanent licences have no term.
 */
fun productsFlow(iapServiceState: StateFlow<GetIapServiceData?>, viewModel: AccountInfoViewModel): Flow<List<ProductDetails>> =
    iapServiceState.map { data ->
        data?.receipts.orEmpty()
            .groupBy { it.kdanProductId?.getKdanProductGroup() }
            .mapNotNull { (group, receipts) ->
                group ?: return@mapNotNull null
                // Checked before any date handling, so a permanent group is listed even when its
                // receipts carry no dates.
                if (group in PERMANENT_GROUPS) {
                    return@mapNotNull ProductDetails(kdanProductGroup = group, productName = group.name, isPermanent = true)
                }
                // Chosen by parsed time, but the raw string is kept so formatDate shows that
                // receipt's own date.
                val start = receipts.mapNotNull { it.startFromDate }.minByOrNull { AccountInfoViewModel.parseTimestamp(viewModel, it) }
                val end = receipts.mapNotNull { it.endOfDate }.maxByOrNull { AccountInfoViewModel.parseTimestamp(viewModel, it) }
                if (start == null || end == null) return@mapNotNull null
                val startMillis = AccountInfoViewModel.parseTimestamp(viewModel, start)
                val endMillis = AccountInfoViewModel.parseTimestamp(viewModel, end)
                // Server time from the first receipt that has one; a missing or non-positive value
                // falls back to the device clock.
                val now = receipts.mapNotNull { it.currentDate }.firstOrNull()
                    ?.let { AccountInfoViewModel.parseTimestamp(viewModel, it) }
                    ?.takeIf { it > 0 } ?: System.currentTimeMillis()
                // A term ending exactly now stays, with zero days left.
                if (endMillis < now) return@mapNotNull null
                // At least 1, so a zero-length term cannot divide by zero.
                val term = (endMillis - startMillis).coerceAtLeast(1)
                // Example: for a 30-day term with now 12.5 days in, this gives 17 days left,
                // rounded down, and 41 percent used; a now before the start gives 0 percent.
                ProductDetails(
                    kdanProductGroup = group,
                    startDay = viewModel.formatDate(start),
                    endDay = viewModel.formatDate(end),
                    productName = group.name,
                    leftDay = (endMillis - now) / DAY_MILLIS,
                    percentOfUsedDay = ((now - startMillis).coerceAtLeast(0) * 100 / term).toInt(),
                )
            }
    }
