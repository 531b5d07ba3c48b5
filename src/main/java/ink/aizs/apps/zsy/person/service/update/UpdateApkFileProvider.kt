/*
 * Empty FileProvider subclass, declarable as a provider of its own.
 */
package ink.aizs.apps.zsy.person.service.update

import androidx.core.content.FileProvider

class UpdateApkFileProvider : FileProvider()
