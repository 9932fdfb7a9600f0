/*
 * Adds nothing to AndroidX FileProvider and inherits all of its behaviour under its own class
 * name.
 */
package co.pellevo.mcpe.autobuild.Features.Build;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider { }
